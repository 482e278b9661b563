/*
 * Naive CMYK to RGB with no color profile. K is added to each of C, M and Y before inverting.
 */
package com.solvalio.pdfViewer.colorspace;

import java.awt.Color;

public class DeviceCMYKColorSpace implements PdfColorSpace {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Color toColor(float[] color) {
		// The sum is clamped before inversion. Example: C=0.3 and K=0.5 give 0.8, so red is 0.2;
		// C+K above 1 gives 0.
		float r = 1.0f - Math.max(0.0f,  Math.min(1.0f, (color[0] + color[3])));
		float g = 1.0f - Math.max(0.0f,  Math.min(1.0f, (color[1] + color[3])));
		float b = 1.0f - Math.max(0.0f,  Math.min(1.0f, (color[2] + color[3])));
		
		return new Color(r, g, b);
	}

	public float getDecodeMax(int component) {
		return 1;
	}

	public float getDecodeMin(int component) {
		return 0;
	}

	public String getSpaceName(int component) {
		return "CMYKColorSpace"; //$NON-NLS-1$
	}

	/**
	 * @return the number of components in this colorspace
	 */
	@Override
	public int getNumComponents() {
		return 4;
	}
	
	@Override
	public int toRGB(int[] color) {
		 // The same formula on 0..255 integers, with alpha 255 in the top byte.
		 return (255 << 24) |
		 ((255-Math.max(0, Math.min(255, color[0] + color[3]))) << 16) |
		 ((255-Math.max(0, Math.min(255, color[1] + color[3]))) << 8) |
		 (255-Math.max(0, Math.min(255, color[2] + color[3])));
	}

}
