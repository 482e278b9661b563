/*
 * Converts three calibrated RGB components to a Color. Each component is raised to its own gamma
 * and multiplied by a 3x3 matrix to give XYZ. The XYZ is then taken to linear sRGB through
 * XYZ_TO_SRGB, clamped to 0..1, and encoded with a 1/2.2 power.
 */
package com.solvalio.pdfViewer.colorspace;

import com.solvalio.pdf.objects.ArrayObject;
import com.solvalio.pdf.parser.CharUtil;

import java.awt.Color;

public class CalRGBColorSpace implements PdfColorSpace {
	private double[] gamma;
	private double[] matrix;

	public CalRGBColorSpace(ArrayObject whitePt, ArrayObject blackPt, ArrayObject gammaObj, ArrayObject matrixObj) {
		gamma = ColorSpaceFactory.getComponentValues(gammaObj, 3, 1);
		
		// Without a Matrix the identity is used, so the gamma-applied components are treated as
		// XYZ directly.
		if (matrixObj != null) {
			matrix = new double[9];
			for (int i=0; i<9; i++) {
				matrix[i] = CharUtil.toDouble(matrixObj.get(i));
			}
		} else {
			matrix = new double[] {1, 0, 0,
								   0, 1, 0,
								   0, 0, 1};
		}
		
		//TODO: handle white point and black point
	}
	
	/**
	 * {@inheritDoc}.
	 */
	@Override
	public Color toColor(float[] color) {
		// The gamma is applied in place, so the caller's array holds the gamma-applied values
		// afterwards.
		color[0] = (float)Math.pow(color[0], gamma[0]);
		color[1] = (float)Math.pow(color[1], gamma[1]);
		color[2] = (float)Math.pow(color[2], gamma[2]);

		// matrix[0..2] is the XYZ contribution of the first component, matrix[3..5] of the second,
		// and matrix[6..8] of the third.
		double x = color[0] * matrix[0] + color[1] * matrix[3] + color[2] * matrix[6];
		double y = color[0] * matrix[1] + color[1] * matrix[4] + color[2] * matrix[7];
		double z = color[0] * matrix[2] + color[1] * matrix[5] + color[2] * matrix[8];

		double r = XYZ_TO_SRGB[0] * x + XYZ_TO_SRGB[3] * y + XYZ_TO_SRGB[6] * z;
		double g = XYZ_TO_SRGB[1] * x + XYZ_TO_SRGB[4] * y + XYZ_TO_SRGB[7] * z;
		double b = XYZ_TO_SRGB[2] * x + XYZ_TO_SRGB[5] * y + XYZ_TO_SRGB[8] * z;

		r = Math.max(0, Math.min(1, r));
		g = Math.max(0, Math.min(1, g));
		b = Math.max(0, Math.min(1, b));
		
		// Example: a linear value of 0.5 becomes about 0.73.
		r = Math.pow(r, 1 / 2.2);
		g = Math.pow(g, 1 / 2.2);
		b = Math.pow(b, 1 / 2.2);

		return new Color((float) r, (float) g, (float) b);
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public int toRGB(int[] color) {
		float[] fcolor = new float[3];
		fcolor[0] = (float)(color[0] / 255.0);
		fcolor[1] = (float)(color[1] / 255.0);
		fcolor[2] = (float)(color[2] / 255.0);
		
		return toColor(fcolor).getRGB();
	}

	public float getDecodeMax(int component) {
		return 1;
	}

	public float getDecodeMin(int component) {
		return 0;
	}

	public String getSpaceName(int component) {
		return "CalRGB"; //$NON-NLS-1$
	}

	/**
	 * @return the number of components in this colorspace
	 */
	@Override
	public int getNumComponents() {
		return 3;
	}
	
}
