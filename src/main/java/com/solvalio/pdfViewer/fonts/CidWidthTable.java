package com.solvalio.pdfViewer.fonts;

import java.util.Hashtable;

/**
 * The widths of a CID font by CID (its W array), in text space at the font's size.
 */
public class CidWidthTable {
	private Hashtable widths = new Hashtable();
	private double scale;
	private double defaultWidth;

	public CidWidthTable(double fontSize, int defaultWidth) {
		this.scale = fontSize / 1000;
		this.defaultWidth = defaultWidth * scale;
	}

	/**
	 * @param width in thousandths of an em
	 */
	public void addWidth(int cid, int width) {
		// For example, at size 10 a width of 500 is stored as 5.0.
		widths.put(new Integer(cid), new Double(width * scale));
	}

	public double getWidth(int cid) {
		Double width = (Double) widths.get(new Integer(cid));
		return width != null ? width.doubleValue() : defaultWidth;
	}
}
