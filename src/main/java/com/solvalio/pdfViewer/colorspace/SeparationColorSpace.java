/*
 * Converts one tint component. The name "all" gives an opaque gray of 1 minus the tint, so tint 1
 * is black, and "none" gives the same gray with zero alpha. Any other name runs the tint through
 * tintTransform and lets the delegate color space convert the result. If evaluation throws a
 * PDFException, the result is black.
 */
package com.solvalio.pdfViewer.colorspace;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.parser.CharUtil;
import com.solvalio.pdfViewer.function.PdfFunction;

import java.awt.Color;

public class SeparationColorSpace implements PdfColorSpace {

	private PdfColorSpace delegate;
	private PdfFunction tintTransform;
	
	private static final String ALL_VALUE = "all"; //$NON-NLS-1$
	private static final String NONE_VALUE = "none"; //$NON-NLS-1$
	
	private static final int MODE_DEFAULT = 0;
	private static final int MODE_ALL = 1;
	private static final int MODE_NONE = 2;
	private int mode = MODE_DEFAULT;
	
	private float[] buffer;
	
	public SeparationColorSpace (String name, PdfColorSpace tcs, PdfFunction mapping) {
		delegate = tcs;
		tintTransform = mapping;
		
		if (CharUtil.namesMatch(name, ALL_VALUE))
			mode = MODE_ALL;
		else if (CharUtil.namesMatch(name, NONE_VALUE))
			mode = MODE_NONE;
		
		// A single buffer is reused by every toRGB call, so concurrent calls on one instance share
		// it.
		buffer = new float[1];
	}
	
	@Override
	public Color toColor(float[] color) {
		if (mode == MODE_ALL)
			return new Color(1-color[0], 1-color[0], 1-color[0]);
		else if (mode == MODE_NONE)
			return new Color(1-color[0], 1-color[0], 1-color[0], 0);
			
		try {
			float[] fColors = tintTransform.evaluate(color);
			Color result = delegate.toColor(fColors);
			
			return result;
		} catch (PDFException e) {
			return Color.black;
		}
	}

	@Override
	public int getNumComponents() {
		return 1;
	}
	
	@Override
	public int toRGB(int[] color) {
		buffer[0] = (float)(color[0] / 255.0);
		
		return toColor(buffer).getRGB();
	}
}
