/*
 * Holds the drawing state a content stream interpreter tracks: transform, fill and stroke paints
 * and color spaces, line stroke, current path, clip operator and text parameters. A new state
 * starts with black paints, device RGB color spaces for fill and stroke, a 1-unit butt-capped,
 * miter-joined stroke with miter limit 10, and a fresh TextState. clone makes the copy that
 * GraphicsStateStack.save pushes, and the text setters swap in a changed TextState copy instead of
 * editing the current one.
 */
package com.solvalio.pdfViewer.content;

import com.solvalio.pdfViewer.colorspace.PdfColorSpace;
import com.solvalio.pdfViewer.colorspace.DeviceRGBColorSpace;
import com.solvalio.pdfViewer.fonts.FontObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

public class GraphicsState implements Cloneable {

	private AffineTransform transform = new AffineTransform();
	private Paint fillPaint, strokePaint = Color.black;
	private PdfColorSpace fillState;
	private PdfColorSpace strokeState;
	private BasicStroke stroke;
	private GeneralPath currentPath;
	
    private String clipOperator;

	private TextState params;

	public GraphicsState() {
		fillPaint = Color.black;
		fillState = new DeviceRGBColorSpace();
		strokeState = new DeviceRGBColorSpace();
		stroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10);
		params = new TextState();
	}

	/**
	 * The transform and text state are copied, while paints, color spaces and the stroke are
	 * shared by reference; the copy starts with no current path and no clip operator.
	 */
	public Object clone() {
		GraphicsState retVal = new GraphicsState();
		retVal.transform = (AffineTransform) transform.clone();
		retVal.strokePaint = strokePaint;
		retVal.fillPaint = fillPaint;
		retVal.fillState = fillState;
		retVal.strokeState = strokeState;
		retVal.stroke = stroke;
		retVal.params = (TextState) params.clone();

		return retVal;
	}

	/**
	 * Returns the live transform, so changes to it alter this state, while a saved clone keeps its
	 * own copy.
	 */
	public AffineTransform getTransform() {
		return transform;
	}

	public PdfColorSpace getFillState() {
		return fillState;
	}

	public void setFillState(PdfColorSpace fillState) {
		this.fillState = fillState;
	}

	public PdfColorSpace getStrokeState() {
		return strokeState;
	}

	public void setStrokeState(PdfColorSpace strokeState) {
		this.strokeState = strokeState;
	}

	public BasicStroke getStroke() {
		return stroke;
	}

	public void setStroke(BasicStroke stroke) {
		this.stroke = stroke;
	}

	public TextState getParams() {
		return params;
	}

	// Text state setters copy the shared text state before changing it.
	public void setFontSettings(FontObject font) {
		// This is an identity comparison, so a different font object with equal content still
		// causes a copy.
		if (font != params.getFont()) {
			params = (TextState) params.clone();
			params.setFont(font);
		}
	}

	public void setFontSize(double fontSize) {
		// Skipping the copy when the value is unchanged keeps repeated operators from allocating a
		// new TextState.
		if (fontSize != params.getFontSize()) {
			params = (TextState) params.clone();
			params.setFontSize(fontSize);
		}
	}

	public void setCharacterSpacing(double charSpacing) {
		if (charSpacing != params.getCharacterSpacing()) {
			params = (TextState) params.clone();
			params.setCharacterSpacing(charSpacing);
		}
	}

	public void setWordSpacing(double wordSpacing) {
		if (wordSpacing != params.getWordSpacing()) {
			params = (TextState) params.clone();
			params.setWordSpacing(wordSpacing);
		}
	}

	public void setHorizontalScaling(double charHscale) {
		if (charHscale != params.getHorizontalScaling()) {
			params = (TextState) params.clone();
			params.setHorizontalScaling(charHscale);
		}
	}

	public void setRenderMode(int renderMode) {
		if (renderMode != params.getRenderMode()) {
			params = (TextState) params.clone();
			params.setRenderMode(renderMode);
		}
	}

	public void setLeading(double leading) {
		if (leading != params.getLeading()) {
			params = (TextState) params.clone();
			params.setLeading(leading);
		}
	}

	public void setTextRise(double rise) {
		if (rise != params.getTextRise()) {
			params = (TextState) params.clone();
			params.setTextRise(rise);
		}
	}

	/**
	 * Sets the matrix in the text state, not the transform returned by getTransform; equals
	 * compares matrix values, so an equal matrix makes no copy.
	 */
	public void setTransform(AffineTransform matrix) {
		if (!matrix.equals(params.getTransform())) {
			params = (TextState) params.clone();
			params.setTransform(matrix);
		}
	}

	public GeneralPath getCurrentPath() {
		return currentPath;
	}

	public void setCurrentPath(GeneralPath currentPath) {
		this.currentPath = currentPath;
	}

	public String getClipOperator() {
		return clipOperator;
	}

	public void setClipOperator(String clipOperator) {
		this.clipOperator = clipOperator;
	}

	public Paint getFillPaint() {
		return fillPaint;
	}

	public void setFillPaint(Paint fillPaint) {
		this.fillPaint = fillPaint;
	}

	public Paint getStrokePaint() {
		return strokePaint;
	}

	public void setStrokePaint(Paint strokePaint) {
		this.strokePaint = strokePaint;
	}

}
