package com.solvalio.pdfProcess.export;

import com.solvalio.pdf.PDFException;

import java.awt.Font;
import java.awt.Image;
import java.awt.geom.Rectangle2D;

/**
 * This interface provides access to a drawable output device, for
 * producing documents from vector graphics. 
 */
public interface PageSurface {
	/**
	 * Returns the page size.
	 * 
	 * @return Rectangle2D representing page size.
	 */
	public Rectangle2D getMediaBox();

	/**
	 * Returns the page view rectangle.
	 * 
	 * @return Rectangle2D representing view rectangle.
	 */
	public Rectangle2D getCropBox();
	
	/**
	 * Indicate that the specified Image appears on this page.
	 * 
	 * @param image The Image that is drawn on this page.
	 * @return The name by which this image is to be referenced.
	 */
	public String useImage(Image image) throws PDFException;
	
	/**
	 * Indicate that the specified Font is used on this page.
	 * 
	 * @param font The Font that will be used.
	 * @return The name by which this font is to be referenced.
	 */
	public String useFont(Font font) throws PDFException;
	
	/**
	 * Notify the page that its content has been changed, and the
	 * rendering must be redone.
	 */
	public void invalidate();
	
}
