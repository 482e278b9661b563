package com.solvalio.pdf.dom;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.PrintSettings;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.util.Vector;

/**
 * A single page as seen by rendering and printing code.
 */
public interface IPDFPage {
	public Rectangle2D getMediaBox();

	public Rectangle2D getCropBox();

	/**
	 * Draws the page into the given graphics; errors in the page content surface as PDFException.
	 */
	public void paintPage(Graphics2D g) throws PDFException;

	/**
	 * Prints this page to the given graphics.
	 * 
	 * @param g
	 *            the Graphics2D drawing surface
	 * @param pageFormat
	 *            information about the printed page, e.g. margins
	 * @param printSettings
	 *            settings that influence the printing
	 */
	public void printPage(Graphics2D g, PageFormat pageFormat, PrintSettings printSettings);

	/**
	 * Return the display height of this page.
	 * 
	 * @return height
	 */
	public double getDisplayHeight();

	/**
	 * Return the display width of this page.
	 * 
	 * @return width
	 */
	public double getDisplayWidth();

	/**
	 * The rotation applied to this page, which may be inherited from a parent page tree node.
	 */
	public int getPageRotation();

	public Vector getAnnotations() throws PDFException;

	/**
	 * The margin is passed on to text extraction; the result is a Vector with no element type
	 * given.
	 */
	public Vector getText(int margin) throws PDFException;
}
