package com.solvalio.pdfViewer.content;

import com.solvalio.pdf.PrintSettings;
import com.solvalio.pdf.dom.IPDFDocument;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * A class to implement Printable an Pageable to print PDFs.
 *
 */
public class PagePrinter implements Pageable, Printable {
	private IPDFDocument document;
	private PrintSettings settings;
	private PrinterJob printerJob;

	/**
	 * Construct a new printable around a given document. Default print settings
	 * are used when none are given.
	 */
	public PagePrinter(IPDFDocument document, PrintSettings settings, PrinterJob printerJob) {
		this.document = document;
		this.printerJob = printerJob;
		this.settings = settings;
		if (this.settings == null)
			this.settings = new PrintSettings();
	}

	/**
	 * With no job given, a default job is made and the user's print dialog decides; cancelling
	 * returns without printing. A supplied job prints directly with no dialog.
	 */
	public static void printDocument(PrinterJob pj, IPDFDocument doc, PrintSettings settings) throws PrinterException {
		if (pj == null) {
			pj = PrinterJob.getPrinterJob();
			// The pageable is set before the dialog so the dialog can see the page count of this
			// document.
			pj.setPageable(new PagePrinter(doc, settings, pj));
			if (!pj.printDialog())
				return;
		} else {
			pj.setPageable(new PagePrinter(doc, settings, pj));
		}

		pj.print();
	}

	/**
	 * Prints the specified page into the given Graphics context, in the context
	 * of the given PageFormat.
	 * 
	 * @param g
	 *            Graphics context to print to.
	 * @param fmt
	 *            PageFormat context to use for printing.
	 * @param page
	 *            Index of page in document to print, 0-based.
	 */
	public int print(Graphics g, PageFormat fmt, int page) throws PrinterException {
		// Java printing keeps asking for higher page indexes until NO_SUCH_PAGE comes back, so
		// indexes at or past the count must end the job.
		if (page < document.getPageCount()) {
			document.getIPage(page).printPage((Graphics2D) g, fmt, settings);
			return PAGE_EXISTS;
		}
		return NO_SUCH_PAGE;
	}

	/**
	 * Queries how many pages are being printed. Return our page count.
	 * 
	 * @return Number of pages to be printed.
	 */
	public int getNumberOfPages() {
		return document.getPageCount();
	}

	/**
	 * Indicate that a page in the Pageable can be printed in this job dialog.
	 * Just return <code>this</code>.
	 */
	public Printable getPrintable(int page) {
		// One instance prints every page; the page index passed to print selects which one.
		return this;
	}

	/**
	 * Return the page format for a requested page. Current implementation
	 * returns the printer's default page format with the imageable area set to
	 * the whole paper.
	 * 
	 * @return Page parameters (margins, orientation, etc)
	 */
	public PageFormat getPageFormat(int page) {
		// Every page gets the same format, built from the printer's default page with no margins,
		// and validatePage may shrink that area back to what the printer can actually reach.
		PageFormat fmt = printerJob.defaultPage();
		Paper paper = fmt.getPaper();
		paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
		fmt.setPaper(paper);
		return printerJob.validatePage(fmt);
	}
}
