/*
 * Supplies one pixel's color components to image decoding, by position.
 */
package com.solvalio.pdfViewer.image;

public interface SampleReader {
	public int[] readSamples(int x, int y, int[] s);

	public int getComponentCount();
}
