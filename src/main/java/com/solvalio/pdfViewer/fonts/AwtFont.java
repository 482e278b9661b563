/*
 * Draws and measures PDF text with a java.awt Font. Both drawText and measureText turn codes into
 * glyphs through mapChars and build a GlyphVector. Each glyph is then moved to a running x built
 * from PDF advances plus TextState spacing, not from the font's own advances. drawText fills
 * and/or strokes the vector and returns the total advance; measureText pairs that advance with the
 * visual height.
 */
package com.solvalio.pdfViewer.fonts;

import com.solvalio.pdfViewer.content.TextState;
import com.solvalio.pdfViewer.i.hashtable.PdfEncoding;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphMetrics;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public class AwtFont extends FontObject {
	
	private Font font;

	public AwtFont(Font font, String name, PdfEncoding encoding) {
		super(name, encoding);
		
		this.font = font;
	}

	@Override
	public double getCharWidth(char code, GlyphMetrics gm) {
		if (widths != null && code >= firstChar && code <= lastChar) {
			return widths[code - firstChar];			
		}
		
		if (defaultWidth != -1) {
			return defaultWidth;
		}
		
		return gm.getAdvance();
	}

	@Override
	public double getFontSize() {
		return font.getSize2D();
	}
	
	

	@Override
	public double drawText(char[] text, Graphics2D g, TextState gs,
			Paint fillPaint, Paint strokePaint, Stroke stroke) {
		
		g.setFont(font);

		FontRenderContext frc = g.getFontRenderContext();
		
		// Widths are looked up by the original codes, glyphs by the mapped ones.
		char[] mapped = mapChars(text);
		GlyphVector gv = font.createGlyphVector(frc, mapped);
		
		double length = 0;
		// text[i] is read at each mapped index, so mapChars must not return more chars than it was
		// given.
		for (int i = 0; i < mapped.length; ++i) {
			
			Point2D pt = gv.getGlyphPosition(i);
			// Each glyph sits at the sum of the advances before it and keeps its own y.
			pt.setLocation(length, pt.getY());
			gv.setGlyphPosition(i, pt);
			GlyphMetrics gm = gv.getGlyphMetrics(i);
			
			double tadj = getCharWidth(text[i], gm) + gs.getCharacterSpacing();
			
			if (mapped[i] == ' ') {
				tadj += gs.getWordSpacing();
			}

			// Scaling applies to the whole advance: width 0.5, character spacing 0.1 and word
			// spacing 0.2 on a space, at scaling 1, add 0.8.
			length += tadj * gs.getHorizontalScaling();
		}
		
		if (gs.isFilled()) {
			g.setPaint(fillPaint);
			g.drawGlyphVector(gv, 0, 0);
		}
		
		if (gs.isStroked()) {
			g.setPaint(strokePaint);
			g.setStroke(stroke);
			Shape outline = gv.getOutline();
			g.draw(outline);
		}
		
		return length;
	}

	@Override
	public Point2D measureText(char[] text, TextState gs) {
		char[] mapped = mapChars(text);
		
		// The identity transform with antialiasing and fractional metrics on keeps measurement
		// independent of any Graphics2D.
		FontRenderContext frc = new FontRenderContext(new AffineTransform(), true, true);
		GlyphVector gv = font.createGlyphVector(frc, mapped);
		
		double length = 0;
		for (int i = 0; i < mapped.length; ++i) {
			
			Point2D pt = gv.getGlyphPosition(i);
			pt.setLocation(length, pt.getY());
			gv.setGlyphPosition(i, pt);
			GlyphMetrics gm = gv.getGlyphMetrics(i);
			
			double tadj = getCharWidth(text[i], gm) + gs.getCharacterSpacing();
			
			if (mapped[i] == ' ') {
				tadj += gs.getWordSpacing();
			}

			length += tadj * gs.getHorizontalScaling();
		}

		return new Point2D.Double(length, gv.getVisualBounds().getHeight());
	}
}
