package com.solvalio.pdf;

import java.awt.geom.Point2D;

/**
 * A piece of text found on a page, with the corners of its box in page space.
 */
public class PDFText {
	private String text;
	private int pageNumber;
	/**
	 * Kept as passed, not copied; getPoints hands out this same array.
	 */
	private Point2D[] points;

	public PDFText(String text, int pageNumber, Point2D[] points) {
		this.text = text;
		this.pageNumber = pageNumber;
		this.points = points;
	}

	public String getText() {
		return text;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	/**
	 * The four corners of the text's box.
	 */
	public Point2D[] getPoints() {
		return points;
	}
}
