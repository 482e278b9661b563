/*
 * Draws a page's content operations onto a Graphics2D for printing or the screen, and extracts its
 * text, with subclasses supplying the operations, media box and crop box. printPage fits the media
 * box to the paper by optional rotation, shrinking, expanding and centering, and paintPage fills
 * the crop box white and moves it to the origin; both then call renderContents.
 */
package com.solvalio.pdfViewer.content;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.PrintSettings;
import com.solvalio.pdf.dom.IPDFPage;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.util.Stack;
import java.util.Vector;

public abstract class RenderablePage implements IPDFPage {
	
	abstract protected Vector getContentItems() throws PDFException;

	public void printPage(Graphics2D sg, PageFormat fmt, PrintSettings settings) {

		sg.setClip(0, 0, (int) fmt.getWidth(), (int) fmt.getHeight());

		double h = fmt.getHeight();
		double w = fmt.getWidth();
		double iw = fmt.getImageableWidth();
		double ih = fmt.getImageableHeight();
		double ix = fmt.getImageableX();
		double iy = fmt.getImageableY();

		double mh = getMediaBox().getHeight();
		double mw = getMediaBox().getWidth();

		// Rotates when the imageable area and media box differ in orientation; translating by
		// minus the paper width after the 90-degree turn brings content back onto the paper, and
		// height, width and imageable values are swapped to match.
		if (settings.m_AutoRotate) {
			if (fmt.getImageableHeight() > fmt.getImageableWidth()) {
				if (getMediaBox().getWidth() > getMediaBox().getHeight()) {
					// shift the document 90 degrees
					sg.rotate(Math.PI / 2);
					sg.translate(0, -fmt.getWidth());
					h = fmt.getWidth();
					w = fmt.getHeight();
					ih = fmt.getImageableWidth();
					iw = fmt.getImageableHeight();
					ix = fmt.getImageableY();
					iy = fmt.getImageableX();
				}
			} else {
				if (getMediaBox().getHeight() > getMediaBox().getWidth()) {
					// shift the document 90 degrees
					sg.rotate(Math.PI / 2);
					sg.translate(0, -fmt.getWidth());
					h = fmt.getWidth();
					w = fmt.getHeight();
					ih = fmt.getImageableWidth();
					iw = fmt.getImageableHeight();
					ix = fmt.getImageableY();
					iy = fmt.getImageableX();
				}
			}
		}

		boolean shrink = false;

		if (settings.m_ShrinkToPage && (ih < mh || iw < mw)) {
			shrink = true;
		}

		double scale = 1;

		if (shrink) {
			// shrink the document to fit
			scale = Math.min(ih / mh, iw / mw);
			mh *= scale;
			mw *= scale;
			h = ih;
			w = iw;
			sg.translate(ix, iy);
		}

		// After a shrink one side equals the imageable size, so the strict comparisons keep expand
		// from also running.
		boolean expand = false;

		// checked against the size left by any shrinking above
		if (settings.m_ExpandToPage && ih > mh && iw > mw) {
			expand = true;
		}

		if (expand) {
			// expand the document to fit
			scale = Math.min(ih / mh, iw / mw);
			mh *= scale;
			mw *= scale;
			h = ih;
			w = iw;
			sg.translate(ix, iy);
		}

		// These offsets come before the scale call, so they are in unscaled units, e.g. (648 -
		// 605.6) / 2 = 21.2 vertically in the example above.
		if (settings.m_CenterInPage) {
			if (h > mh)
				sg.translate(0, (h - mh) / 2);
			if (w > mw)
				sg.translate((w - mw) / 2, 0);
		}

		sg.scale(scale, scale);

		Rectangle2D cb = getCropBox();
		sg.clip(new Rectangle2D.Double(cb.getX(), cb.getY(), cb.getWidth(), cb.getHeight()));
		
		renderContents(sg);
	}

	public void paintPage(Graphics2D sg) {
		Rectangle2D cb = getCropBox();
		sg.clip(new Rectangle2D.Double(0, 0, cb.getWidth(), cb.getHeight()));
		sg.setColor(Color.white);
		sg.fillRect(0, 0, (int) cb.getWidth(), (int) cb.getHeight());

		// The white fill is drawn before this shift so it covers the visible area at the origin;
		// the shift then maps the crop box origin to (0, 0).
		sg.translate(-cb.getX(), -cb.getY());
		
		renderContents(sg);
	}

	public void renderContents(Graphics2D sg) {
		sg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		sg.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		sg.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        com.solvalio.pdfViewer.operations.GraphicsState	state = new com.solvalio.pdfViewer.operations.GraphicsState();
		sg.setColor(Color.black);

		Stack stack = new Stack();
		stack.push(state);

		// A PDFException in this block ends the loop and is printed, not passed to the caller, so
		// only what was drawn before it remains.
		try {
			Vector contentsRef = getContentItems();
			for (int i = 0; i < contentsRef.size(); i++) {
				((com.solvalio.pdfViewer.operations.Operation) contentsRef.elementAt(i)).execute(state, stack, sg);
			}
		} catch (PDFException e) {
			e.printStackTrace();
		}

	}
	
	public Vector getText(int page) throws PDFException {
        Vector ops = getContentItems();
	    
		Vector strings = new Vector();
		
		com.solvalio.pdfViewer.operations.GraphicsState	state = new com.solvalio.pdfViewer.operations.GraphicsState();
		Stack stack = new Stack();
		stack.push(state);
			
		for (int i = 0; i < ops.size(); ++i) {
			com.solvalio.pdfViewer.operations.Operation op = (com.solvalio.pdfViewer.operations.Operation) ops.get(i);
			// Only text-extracting operations run here, the rest are skipped, and unlike
			// renderContents a PDFException reaches the caller.
			if (op instanceof com.solvalio.pdfViewer.operations.TextExtractable)
				((com.solvalio.pdfViewer.operations.TextExtractable) op).collectText(state, stack, page, strings);
		}
				
    	return strings;
	}
}
