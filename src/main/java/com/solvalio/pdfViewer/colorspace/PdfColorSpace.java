package com.solvalio.pdfViewer.colorspace;

import java.awt.Color;

/**
 * Callers must pass exactly getNumComponents() values to toColor and toRGB.
 */
public interface PdfColorSpace {
	/**
	 * Column-major 3x3 matrix from XYZ to linear sRGB: element i*3+j is row j, column i.
	 */
	float[] XYZ_TO_SRGB = {3.2410f, -0.9692f, 0.0556f,
						   -1.5374f, 1.8760f, -0.2040f,
						   -.4986f, .0416f, 1.0570f};

	/**
	 * @return the number of components in this colorspace
	 */
	int getNumComponents();

	/**
	 * Function to convert color components to a <code>Color</code> object.
	 *
	 * @param color
	 *            array of color values.
	 */
	Color toColor(float[] color);
	
	/**
	 * Function to convert int color components to an RGB int.
	 * 
	 * @param color
	 * 			array of int color values
	 */
	int toRGB(int[] color);
}
