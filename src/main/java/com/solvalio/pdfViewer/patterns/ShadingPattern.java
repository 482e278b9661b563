/*
 * Paint returned for shading patterns. Its context yields only transparent pixels, while fill
 * draws the path with whatever paint the graphics already has.
 */
package com.solvalio.pdfViewer.patterns;

import com.solvalio.pdf.objects.DictionaryObject;
import com.solvalio.pdfViewer.content.PageRenderContext;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public class ShadingPattern implements Paint {

	public ShadingPattern(DictionaryObject shadingObject, PageRenderContext cp) {
	}
	
	public int getTransparency() {
		return Transparency.OPAQUE;
	}

	/**
	 * Returns a new BlankPaintContext on each call; the bounds and transform do not change the
	 * output.
	 */
	public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform,
			RenderingHints hints) {
		return new BlankPaintContext();
	}

	/**
	 * @param graphics
	 * @param path
	 * @param xorFillColor
	 */
	public void fill(Graphics2D graphics, GeneralPath path, Color xorFillColor) {
		// Fills with the graphics' current paint and composite.
		graphics.fill(path);
		
	}

}
