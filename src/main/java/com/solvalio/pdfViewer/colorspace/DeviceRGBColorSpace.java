/*
 * Three components map straight to red, green and blue; toRGB packs 0..255 values with alpha 255.
 */
package com.solvalio.pdfViewer.colorspace;

import java.awt.Color;

public class DeviceRGBColorSpace implements PdfColorSpace {

	@Override
	public Color toColor(float[] color) {
		return new Color(color[0], color[1], color[2]);
	}

	@Override
	public int getNumComponents() {
		return 3;
	}
	
	@Override
	public int toRGB(int[] color) {
		return (255 << 24) | (color[0] << 16) | (color[1] << 8) | color[2];
	}

}
