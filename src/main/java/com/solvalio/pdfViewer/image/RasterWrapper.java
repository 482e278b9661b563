/*
 * Adapts a java.awt Raster to SampleReader. Raster.getPixel allocates a new array when data is
 * null, and the component count is the raster's band count.
 */
package com.solvalio.pdfViewer.image;

import java.awt.image.Raster;

public class RasterWrapper implements SampleReader {

	private Raster raster;
	
	public RasterWrapper(Raster raster) {
		this.raster = raster;
	}

	public int[] readSamples(int x, int y, int[] data) {
		return raster.getPixel(x, y, data);
	}

	public int getComponentCount() {
		return raster.getNumBands();
	}

}
