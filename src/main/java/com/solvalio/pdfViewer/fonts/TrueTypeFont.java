/*
 * Renders PDF text from the glyph outlines of an embedded font program at a fixed size. drawText
 * scales each outline from font units into text space, appends it to one path at the running pen
 * position, and fills and/or strokes that path once at the end. measureText sums the same advances
 * without building any outlines. An advance comes from the PDF width table when it covers the
 * code, else from defaultWidth, else from the glyph's own advance width.
 */
package com.solvalio.pdfViewer.fonts;

import com.solvalio.pdfViewer.content.TextState;
import com.solvalio.pdfViewer.i.hashtable.EmbeddedFontFile;
import com.solvalio.pdfViewer.i.hashtable.GlyphOutline;
import com.solvalio.pdfViewer.i.hashtable.PdfEncoding;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class TrueTypeFont extends FontObject {
	
	protected EmbeddedFontFile fontProgram;
	private double fontSize;
	
	public TrueTypeFont(EmbeddedFontFile fontProgram, double fontSize, String name, PdfEncoding encoding) {
		super(name, encoding);
		
		this.fontProgram = fontProgram;
		this.fontSize = fontSize;
	}

	@Override
	public double getCharWidth(char code, double gmadv) {
		if (widths != null && code >= firstChar && code <= lastChar) {
			return widths[code - firstChar];
		}
		
		if (defaultWidth != -1) {
			return defaultWidth;
		}
		
		return gmadv;
	}

	@Override
	public double getFontSize() {
		return fontSize;
	}
	
	@Override
	public double drawText(char[] text, Graphics2D g, TextState gs, Paint fillPaint,
			Paint strokePaint, Stroke stroke) {

		AffineTransform trans = new AffineTransform();
		// Maps font units to text space and flips y: size 12 with 1000 units per em scales x by
		// 0.012 and y by -0.012.
		trans.scale(fontSize / fontProgram.getUnitsPerEm(), (-fontSize / fontProgram.getUnitsPerEm()));

		// Widths are looked up by the original codes, glyphs by the mapped ones.
		char[] mapped = mapChars(text);
		
		double totalWidth = 0.0;
		
		GeneralPath glyphPath = new GeneralPath();
		
		for (int i = 0; i < mapped.length; ++i) {
			// A glyph that throws is printed and skipped, so it adds no width and the pen does not
			// move for it.
			try {
				GlyphOutline outline = fontProgram.getGlyph(mapped[i]);
				
				// transform works in place, so the clone keeps the outline's own path unchanged.
				GeneralPath npath = (GeneralPath) outline.getPath().clone();
				
				npath.transform(trans);
				
				glyphPath.append(npath, false);

			    // A glyph advance of 500 units at size 12 with 1000 units per em gives 6.
			    double tadj = getCharWidth(text[i], fontSize * (outline.getAdvanceWidth()) / fontProgram.getUnitsPerEm());
			    
			    tadj += gs.getCharacterSpacing();
			    
			    if (mapped[i] == ' ') {
			    	tadj += gs.getWordSpacing();
			    }
			    
			    tadj *=  gs.getHorizontalScaling();

			    totalWidth += tadj;
				
			    // The translation is in font units because it comes before the scale: an advance
			    // of 6 becomes 500 units, which the scale turns back into 6.
			    trans.translate(tadj * fontProgram.getUnitsPerEm() / fontSize, 0);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (gs.isFilled()) {
			g.setPaint(fillPaint);
			g.fill(glyphPath);			
		}
		
		if (gs.isStroked()) {
			g.setPaint(strokePaint);
			g.setStroke(stroke);
			g.draw(glyphPath);
		}

		return totalWidth;
	}

	@Override
	public Point2D measureText(char[] text, TextState gs) {
		char[] mapped = mapChars(text);
		
		double totalWidth = 0;
		
		for (int i = 0; i < mapped.length; ++i) {
			try {
				GlyphOutline outline = fontProgram.getGlyph(mapped[i]);
			    double tadj = getCharWidth(text[i], fontSize * (outline.getAdvanceWidth()) / fontProgram.getUnitsPerEm());
			    
			    tadj += gs.getCharacterSpacing();
			    
			    if (mapped[i] == ' ') {
			    	tadj += gs.getWordSpacing();
			    }
			    
			    tadj *=  gs.getHorizontalScaling();

			    totalWidth += tadj;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// The height is the font program's bounds height scaled like the glyphs, so it is the same
		// for any text.
		return new Point2D.Double(totalWidth, fontProgram.getBounds().getHeight() * fontSize / fontProgram.getUnitsPerEm() );
	}


}
