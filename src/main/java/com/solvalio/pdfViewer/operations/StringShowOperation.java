/*
 * Draws one string with the text state captured at construction and records where it lies for text
 * extraction. Both passes start at the current advance and at line y minus the text rise, then add
 * the string's width to the advance so the next string follows on. The paints and stroke come from
 * the content graphics state at construction, and setFillPaint lets a caller such as a tiling
 * pattern swap the fill afterwards.
 */
package com.solvalio.pdfViewer.operations;

import com.solvalio.pdf.PDFText;
import com.solvalio.pdfViewer.content.TextState;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.Stack;
import java.util.Vector;

/*
 * StringShowOperation
 * Renders string of characters
 * 
 */

public class StringShowOperation extends Operation implements PaintAware, TextExtractable {

	/**
	 * Stroke paint and stroke are set only for stroked text and stay null otherwise when passed to
	 * drawText.
	 */
	private char[] chars;
	private TextState state;
	private Paint fillPaint, strokePaint;
	private Stroke stroke;

	public StringShowOperation(char[] chars, com.solvalio.pdfViewer.content.GraphicsState graphicsState) {

		this.chars = chars;
		state = graphicsState.getParams();
		fillPaint = graphicsState.getFillPaint();
		
		if (state.isStroked()) {
			strokePaint = graphicsState.getStrokePaint();
			
			// The width is divided by |x scale| because the text transform is applied before
			// drawing and would scale it again; width 1 at scale 12 becomes 1/12, back to 1 on the
			// device side. A zero scale keeps the stroke rather than divide by zero.
			if (state.getTransform().getScaleX() != 0)
				stroke = new BasicStroke((float)(graphicsState.getStroke().getLineWidth() / Math.abs(state.getTransform().getScaleX())), 
						graphicsState.getStroke().getEndCap(), graphicsState.getStroke().getLineJoin(), 
						graphicsState.getStroke().getMiterLimit(), graphicsState.getStroke().getDashArray(), 
						graphicsState.getStroke().getDashPhase());
			else
				stroke = graphicsState.getStroke();
			
		}
	}

	public void execute(GraphicsState gs, Stack<GraphicsState> gsStack, Graphics2D g2d) {
		// Saved first and restored last, so the text matrix and position shift do not leak into
		// later operations.
		AffineTransform transform = g2d.getTransform();
		
		g2d.transform(state.getTransform());
		// the text rise lifts the glyphs; y grows downward here
		g2d.translate(gs.getAdvance(), gs.getLineY() - state.getTextRise());
		// drawText returns the width drawn, which moves the advance for the next string.
		gs.addAdvance(state.getFont().drawText(chars, g2d, state, fillPaint, strokePaint, stroke));
		g2d.setTransform(transform);
	}

	public void collectText(GraphicsState gs, Stack<GraphicsState> gsStack, int pageNumber,	Vector pdfText) {
		// The x of the result is used as the width and the y as the height, in the same units as
		// the advance.
		Point2D info = state.getFont().measureText(chars, state);
		
		double y = gs.getLineY() - state.getTextRise();
		// Corners run from the left end of the baseline: (a, y), (a+w, y), (a+w, y−h), (a, y−h).
		// With advance 5, y 20, width 30 and height 10 this gives (5,20), (35,20), (35,10),
		// (5,10).
		Point2D[] points = new Point2D[]{new Point2D.Double(gs.getAdvance(), y),
										new Point2D.Double(gs.getAdvance() + info.getX(), y),
										new Point2D.Double(gs.getAdvance() + info.getX(), y - info.getY()),
										new Point2D.Double(gs.getAdvance(), y - info.getY())};
							
		// The corners are mapped in place, so the recorded box is in the space the text transform
		// maps to, not in text space.
		state.getTransform().transform(points, 0, points, 0, 4);
		gs.addAdvance(info.getX());
		
		// Without a decoder the raw chars become the text; otherwise the font's decoder produces
		// the string.
		if (state.getFont().getDecoder() == null) {
			pdfText.add(new PDFText(new String(chars), pageNumber, points)); 
		}
		else {
			String decodedString = state.getFont().getDecoder().decode(chars);
			pdfText.add(new PDFText(decodedString, pageNumber, points));
		}
		
	}

	/* (non-Javadoc)
	 * @see com.solvalio.pdfViewer.operations.PaintAware#setFillPaint(java.awt.Paint, java.awt.Paint)
	 */
	public void setFillPaint(Paint stroke, Paint fill) {
		// Only the fill paint is kept.
		fillPaint = fill;
		
	}

}
