/*
 * Composite font that forwards drawing and measuring to its first descendant font while reporting
 * its own size; it passes no encoding of its own.
 */
package com.solvalio.pdfViewer.fonts;

import com.solvalio.pdfViewer.content.TextState;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Point2D;

public class Type0Font extends FontObject {
	
	private FontObject[] fonts;
	private double fontSize;
	
	public Type0Font(String name, double fontSize, FontObject[] fonts) {
		super(name, null);
		this.fontSize = fontSize;
		this.fonts = fonts;
	}

	@Override
	public double getFontSize() {
		return fontSize;
	}

	@Override
	public double drawText(char[] text, Graphics2D g, TextState gs,
			Paint fillPaint, Paint strokePaint, Stroke stroke) {

		// Only the first descendant font is used.
		return fonts[0].drawText(text, g, gs, fillPaint, strokePaint, stroke);
	}

	@Override
	public Point2D measureText(char[] text, TextState gs) {
		// fonts must hold at least one element, or both methods throw
		// ArrayIndexOutOfBoundsException.
		return fonts[0].measureText(text, gs);
	}
	
	
}
