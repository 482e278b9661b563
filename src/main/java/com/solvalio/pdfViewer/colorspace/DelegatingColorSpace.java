/*
 * Forwards each call to the wrapped color space. When that is null, it acts as a one-component
 * space that gives black, and toRGB gives 0, which has zero alpha.
 */
package com.solvalio.pdfViewer.colorspace;

import java.awt.Color;

public class DelegatingColorSpace implements PdfColorSpace {
	private PdfColorSpace delegate;

	public DelegatingColorSpace(PdfColorSpace colorSpace) {
		delegate = colorSpace;
	}
	
	@Override
	public Color toColor(float[] color) {
		if (delegate != null)
			return delegate.toColor(color);
		
		return Color.black;
	}
	
	@Override
	public int getNumComponents() {
		if (delegate != null)
			return delegate.getNumComponents();
		
		return 1;
	}	
	
	@Override
	public int toRGB(int[] color) {
		if (delegate != null)
			return delegate.toRGB(color);

		return 0;
	}

}
