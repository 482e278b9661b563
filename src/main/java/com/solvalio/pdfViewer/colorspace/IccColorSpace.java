/*
 * Wraps a java.awt.color.ICC_ColorSpace built from the given profile. toColor converts through its
 * toRGB into 0..1 sRGB components.
 */
package com.solvalio.pdfViewer.colorspace;

import java.awt.Color;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;

public class IccColorSpace implements PdfColorSpace {
	private ICC_ColorSpace colorSpace;
	
	public IccColorSpace (ICC_Profile profile) {
		colorSpace = new ICC_ColorSpace(profile);
	}

	
	@Override
	public Color toColor(float[] color) {
		float[] x = colorSpace.toRGB(color);
		
		return new Color(x[0], x[1], x[2]);		
	}
	
	@Override
	public int getNumComponents() {
		return colorSpace.getNumComponents();
	}
	
	@Override
	public int toRGB(int[] color) {
		// The array length sets the component count, and each 0..255 value is divided by 255.
		float[] fColor = new float[color.length];
		for (int i=0; i<color.length; i++)
			fColor[i] = (float)(color[i] / 255.0);
		
		return toColor(fColor).getRGB();
	}
	
	public ICC_ColorSpace getColorSpace () {
		return colorSpace;
	}

}
