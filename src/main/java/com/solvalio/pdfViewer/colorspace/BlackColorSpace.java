/*
 * Maps every color to opaque black, with one component; toRGB ignores the input value.
 */
package com.solvalio.pdfViewer.colorspace;

import java.awt.Color;

public class BlackColorSpace implements PdfColorSpace {

	@Override
	public Color toColor(float[] color) {
		return Color.black;
	}

	@Override
	public int getNumComponents() {
		return 1;
	}
	
	@Override
	public int toRGB(int[] color) {
		return toColor(new float[] {color[0], color[0], color[0]}).getRGB();
	}
}
