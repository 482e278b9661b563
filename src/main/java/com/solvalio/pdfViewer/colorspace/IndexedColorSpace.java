/*
 * Looks colors up in an IndexColorModel palette by index.
 */
package com.solvalio.pdfViewer.colorspace;

import java.awt.Color;
import java.awt.image.IndexColorModel;

public class IndexedColorSpace implements PdfColorSpace {

	private IndexColorModel colorModel;
	
	public IndexedColorSpace (IndexColorModel icm) {
		colorModel = icm;
	}
	
	public Color toColor(float[] color) {
		// The float is truncated to an int, so it must hold the raw index, not a 0..1 value.
		return new Color(colorModel.getRGB((int)color[0]));
	}

	public int getNumComponents() {
		return 1;
	}
	
	public int toRGB(int[] color) {
		// Unlike toColor, this keeps the palette's alpha.
		return colorModel.getRGB(color[0]);
	}

	/**
	 * @return the colorModel
	 */
	public IndexColorModel getColorModel() {
		return colorModel;
	}
}
