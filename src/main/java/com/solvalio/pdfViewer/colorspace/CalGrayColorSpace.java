/*
 * Converts one calibrated gray component to a Color. The gray is raised to the exponent and placed
 * between the black and white XYZ points. It is then taken to linear sRGB through the shared
 * XYZ_TO_SRGB table, clamped, and gamma-encoded.
 */
package com.solvalio.pdfViewer.colorspace;

import com.solvalio.pdf.objects.ArrayObject;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.parser.CharUtil;

import java.awt.Color;

public class CalGrayColorSpace implements PdfColorSpace {
	double[] minComponents;
	double[] maxComponents;
	double exponent;
	
	public CalGrayColorSpace (double[] white, double[] black, double exp) {
		maxComponents = white;
		minComponents = black;
		exponent = exp;
	}
	
	public CalGrayColorSpace (ArrayObject whiteAry, ArrayObject blackAry, PdfObject expObj) {
		maxComponents = ColorSpaceFactory.getComponentValues(whiteAry, 3, 0);
		minComponents = ColorSpaceFactory.getComponentValues(blackAry, 3, 0);
		
		// A missing exponent means 1, so the gray value is used linearly.
		if (expObj == null)
			exponent = 1;
		else
			exponent = CharUtil.toDouble(expObj);
	}

	
	@Override
	public Color toColor(float[] color) {
		// Example: gray 0.5 with exponent 2 gives 0.25, so the XYZ lies a quarter of the way from
		// black to white.
		double value = Math.pow(color[0], exponent);
		
		double x = minComponents[0] + value * (maxComponents[0]-minComponents[0]);
		double y = minComponents[1] + value * (maxComponents[1]-minComponents[1]);
		double z = minComponents[2] + value * (maxComponents[2]-minComponents[2]);
		
		// XYZ_TO_SRGB holds the matrix by columns, so red takes elements 0, 3 and 6.
		double r = XYZ_TO_SRGB[0] * x + XYZ_TO_SRGB[3] * y + XYZ_TO_SRGB[6] * z;
		double g = XYZ_TO_SRGB[1] * x + XYZ_TO_SRGB[4] * y + XYZ_TO_SRGB[7] * z;
		double b = XYZ_TO_SRGB[2] * x + XYZ_TO_SRGB[5] * y + XYZ_TO_SRGB[8] * z;

		// Clamped so Color never gets a value out of 0..1, then gamma-encoded by a plain 2.2
		// power, as CalRGB is.
		r = Math.max(0, Math.min(1, r));
		g = Math.max(0, Math.min(1, g));
		b = Math.max(0, Math.min(1, b));

		r = Math.pow(r, 1 / 2.2);
		g = Math.pow(g, 1 / 2.2);
		b = Math.pow(b, 1 / 2.2);

		return new Color((float)r, (float)g, (float)b);
	}


	@Override
	public int getNumComponents() {
		return 1;
	}

	@Override
	public int toRGB(int[] color) {
		// A 0..255 input is scaled to 0..1, so 255 gives 1.0.
		float[] fColor = new float[1];
		fColor[0] = (float)(color[0] / 255.0);

		return toColor(fColor).getRGB();
	}
}
