/*
 * Serves pixel samples from a table with one row per pixel in row-major order, each row holding
 * bands component values.
 */
package com.solvalio.pdfViewer.image;

public class MatrixRaster implements SampleReader {
	
	private int[][] values;
	private int width;
	private int bands;

	public MatrixRaster(int[][] values, int width, int bands) {
		this.values = values;
		this.width = width;
		this.bands = bands;
	}

	public int[] readSamples(int x, int y, int[] data) {
		// Example: with width 10, pixel (3, 2) is table row 2*10+3 = 23; data must hold at least
		// bands entries.
		int row = y * width + x;
		for (int i = 0; i < bands; i++) {
			data[i] = values[row][i];
		}
		return data;
	}
	
	public int getComponentCount() {
		return bands;
	}
}
