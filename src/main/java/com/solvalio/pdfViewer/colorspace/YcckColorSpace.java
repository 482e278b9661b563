/*
 * Converts YCCK components by YCbCr-to-RGB equations, subtracting K from each channel and clamping
 * the result.
 */
package com.solvalio.pdfViewer.colorspace;

import java.awt.Color;

public class YcckColorSpace implements PdfColorSpace {
	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("boxing")
	@Override
	public Color toColor(float[] color) {
		float y = color[0];
		float cb = color[1];
		float cr = color[2];
		float k = color[3];
		
		// Chroma is centered at 0.5. Example: Y=0.5, Cb=Cr=0.5 and K=0.2 give a gray of 0.3.
		double r = Math.max(0, Math.min(1, y + 1.402 * (cr - 0.5) - k));
		double g = Math.max(0, Math.min(1, y - 0.34414 * (cb - 0.5) - 0.71414 * (cr - 0.5) - k));
		double b = Math.max(0, Math.min(1, y + 1.772 * (cb - 0.5) - k));
		
		return new Color((float)r, (float)g, (float)b);
	}

	public float getDecodeMax(int component) {
		return 1;
	}

	public float getDecodeMin(int component) {
		return 0;
	}

	public String getSpaceName(int component) {
		return "AdobeYCCK";
	}

	/**
	 * @return the number of components in this colorspace
	 */
	@Override
	public int getNumComponents() {
		return 4;
	}
	
	@SuppressWarnings ("boxing")
	@Override
	public int toRGB(int[] color) {
		float y = color[0];
		float cb = color[1];
		float cr = color[2];
		float k = color[3];
		
		// The same equations on 0..255 with chroma centered at 128; the +0.5 rounds before the int
		// cast. Example: Y=200, Cb=Cr=128 and K=50 give 150.5, which becomes 150.
		return (255 << 24) | 
				((int)Math.max(0, Math.min(255, y + 1.402 * (cr - 128) - k + 0.5)) << 16) | 
				((int)Math.max(0, Math.min(255, y - 0.34414 * (cb - 128) - 0.71414 * (cr - 128) - k + 0.5)) << 8) | 
				((int)Math.max(0, Math.min(255, y + 1.772 * (cb - 128) - k + 0.5)));
	}

}
