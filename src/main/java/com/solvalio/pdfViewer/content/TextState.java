package com.solvalio.pdfViewer.content;

import com.solvalio.pdfViewer.fonts.FontObject;

import java.awt.geom.AffineTransform;

/**
 * The text state of a graphics state: font, spacing, scaling, leading, render mode, rise and
 * text matrix. Shared copy-on-write: GraphicsState clones it before each change, so a text
 * operation can keep the instance it was given.
 */
public class TextState implements Cloneable {
	private FontObject font;
	private double fontSize;
	private double characterSpacing;
	private double wordSpacing;
	/**
	 * Stored as a factor, not a percent; 1.0 leaves advances unchanged.
	 */
	private double horizontalScaling = 1.0;
	private double leading;
	private double textRise;
	private int renderMode;
	private AffineTransform transform = new AffineTransform();

	/**
	 * A shallow copy: the clone shares font and transform with this state. Change the transform
	 * through setTransform with a new instance instead of mutating the one returned by
	 * getTransform.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}

	public FontObject getFont() {
		return font;
	}

	public void setFont(FontObject font) {
		this.font = font;
	}

	public double getFontSize() {
		return fontSize;
	}

	public void setFontSize(double fontSize) {
		this.fontSize = fontSize;
	}

	public double getCharacterSpacing() {
		return characterSpacing;
	}

	public void setCharacterSpacing(double characterSpacing) {
		this.characterSpacing = characterSpacing;
	}

	public double getWordSpacing() {
		return wordSpacing;
	}

	public void setWordSpacing(double wordSpacing) {
		this.wordSpacing = wordSpacing;
	}

	public double getHorizontalScaling() {
		return horizontalScaling;
	}

	public void setHorizontalScaling(double horizontalScaling) {
		this.horizontalScaling = horizontalScaling;
	}

	public double getLeading() {
		return leading;
	}

	public void setLeading(double leading) {
		this.leading = leading;
	}

	public double getTextRise() {
		return textRise;
	}

	public void setTextRise(double textRise) {
		this.textRise = textRise;
	}

	public int getRenderMode() {
		return renderMode;
	}

	public void setRenderMode(int renderMode) {
		this.renderMode = renderMode;
	}

	public AffineTransform getTransform() {
		return transform;
	}

	public void setTransform(AffineTransform transform) {
		this.transform = transform;
	}

	/**
	 * Render modes 0, 2, 4 and 6 fill the glyphs.
	 */
	public boolean isFilled() {
		// Modes 3 and 7 neither fill nor stroke, so text in those modes only advances.
		return renderMode == 0 || renderMode == 2 || renderMode == 4 || renderMode == 6;
	}

	/**
	 * Render modes 1, 2, 5 and 6 stroke the glyphs.
	 */
	public boolean isStroked() {
		return renderMode == 1 || renderMode == 2 || renderMode == 5 || renderMode == 6;
	}
}
