/*
 * Lays out an RTF file with Swing's RTF editor kit and paints it onto pages appended to a
 * PDFDocument. print loads the file and builds a view tree sized to the imageable width. It opens
 * the first page, and paintView then walks the tree recursively, painting each leaf view on the
 * current page or opening a new one. The two methods share graphics, the painter for the current
 * page, and currentY, the layout y that maps to the top of that page's imageable area.
 */
package com.solvalio.pdfProcess.export;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdfProcess.PDFDocument;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.print.PageFormat;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.rtf.RTFEditorKit;

public class RtfPagePrinter {
	private PageFormat pageFormat;
	private PDFDocument document;
	private String rtfPath;
	private int currentY;
	private Graphics2D graphics;

	public RtfPagePrinter(PDFDocument document, String rtfPath, PageFormat pageFormat) {
		this.document = document;
		this.pageFormat = pageFormat;
		this.rtfPath = rtfPath;
	}
	
	/**
	 * Reads the whole file into memory first. The input stream is closed even when parsing throws.
	 */
	public void print() throws PDFException, IOException, BadLocationException {
		RTFEditorKit editorKit = new RTFEditorKit();

		Document styledDocument = editorKit.createDefaultDocument();

		FileInputStream inputStream = new FileInputStream(rtfPath);
		try {
			editorKit.read(inputStream, styledDocument, 0);
		} finally {
			inputStream.close();
		}
		
		Element defaultRootElement = styledDocument.getDefaultRootElement();
		// Acting as parent, the root view lets the factory-built views reach the kit's ViewFactory
		// through the usual Swing parent lookup.
		RtfRootView rootView = new RtfRootView(defaultRootElement, editorKit.getViewFactory());
		
		View view = editorKit.getViewFactory().create(defaultRootElement);
		view.setParent(rootView);
		view.setSize((float)pageFormat.getImageableWidth(), (float)pageFormat.getImageableHeight());
		
		graphics = document.appendNewPage(pageFormat.getWidth(), pageFormat.getHeight()).createGraphics();
		// Clips to the margins and moves the origin to the imageable top-left, so layout
		// coordinates start at 0,0 inside the margins.
		graphics.setClip((int)pageFormat.getImageableX(), (int)pageFormat.getImageableY(), (int)pageFormat.getImageableWidth(), (int)pageFormat.getImageableHeight());
		graphics.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		currentY = 0;
		
		paintView(view, new Rectangle(0, 0, (int)pageFormat.getImageableWidth(), (int)pageFormat.getImageableHeight()));
	}

	/**
	 * Recurses down the tree, deriving each child's allocation from its parent's; children with a
	 * null allocation are not painted. Only leaf views are painted.
	 */
	private void paintView(View view, Shape allocation) throws PDFException {
		if (view.getViewCount() > 0) {
			for (int i = 0; i < view.getViewCount(); i++) {
				Shape childAllocation = view.getChildAllocation(i, allocation);
				if (childAllocation != null) {
					paintView(view.getView(i), childAllocation);
				}
			}
		}
		else {
			// Skips leaf views wholly above the current page; a view that was skipped is never
			// revisited. A view below it goes on to the new-page branch.
			if (allocation.getBounds().getMaxY() < currentY) {
				return;
			}

			// a leaf view that does not fit below the current page starts a new page at its top
			if (allocation.getBounds().getHeight() > pageFormat.getImageableHeight()) {
				// A leaf taller than one imageable page is painted on the current page as is and
				// cut off by the clip.
				view.paint( graphics, allocation );
			}
			else if (allocation.getBounds().getMaxY() <= currentY + pageFormat.getImageableHeight()) {
				// With imageable height 648 and currentY 0, a leaf ending at 600 is painted here.
				// One ending at 700 goes to the else branch.
				view.paint( graphics, allocation );
			}
			else {
				graphics = document.appendNewPage(pageFormat.getWidth(), pageFormat.getHeight()).createGraphics();
				graphics.setClip((int)pageFormat.getImageableX(), (int)pageFormat.getImageableY(), (int)pageFormat.getImageableWidth(), (int)pageFormat.getImageableHeight());
				graphics.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

				// The int cast truncates, so a leaf at y 640.7 gives currentY 640. The translate
				// below adds to the margin translate, so the leaf lands at the top of the new
				// page.
				currentY = (int)allocation.getBounds().getY();
				graphics.translate(0, -currentY);
				view.paint(graphics, allocation);				
			}
		}
	}
}
