/*
 * Copies one gray component into red, green and blue; toRGB packs a 0..255 value with full alpha.
 */
package com.solvalio.pdfViewer.colorspace;

import java.awt.Color;

public class DeviceGrayColorSpace implements PdfColorSpace {
	@Override
	public Color toColor(float[] color) {
		return new Color(color[0], color[0], color[0]);
	}

	@Override
	public int getNumComponents() {
		return 1;
	}

	@Override
	public int toRGB(int[] color) { 
		return (255 << 24) | (color[0] << 16) | (color[0] << 8) | color[0];
	}
}
