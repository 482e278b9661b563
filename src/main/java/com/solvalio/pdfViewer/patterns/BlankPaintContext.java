/*
 * Paint context whose rasters are fully transparent, since a new ARGB image starts with all pixels
 * zero.
 */
package com.solvalio.pdfViewer.patterns;

import java.awt.PaintContext;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;

public class BlankPaintContext implements PaintContext {

	public void dispose() {
	}

	public ColorModel getColorModel() {
		return ColorModel.getRGBdefault();
	}

	/**
	 * w and h must be positive, or BufferedImage throws IllegalArgumentException.
	 */
	public Raster getRaster(int x, int y, int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		return img.getRaster();
	}
}
