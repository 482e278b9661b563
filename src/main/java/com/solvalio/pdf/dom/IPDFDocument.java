/*
 * Declares what a loaded PDF document exposes: pages and layers by index, change listeners,
 * printing, text extraction, document info and the bookmark outline.
 */
package com.solvalio.pdf.dom;

import com.solvalio.pdf.DocumentInfo;
import com.solvalio.pdf.IDocumentListener;
import com.solvalio.pdf.Layer;
import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.PrintSettings;
import com.solvalio.pdf.parser.OutlineNode;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Vector;

public interface IPDFDocument {
	public int getPageCount();

	/**
	 * In PDFDocument the index is zero-based, so an index outside 0 to getPageCount()-1 throws.
	 */
	public IPDFPage getIPage(int pageNum);

	public int getLayerCount();

	public Layer getLayer(int i);

	public void addDocumentListener(IDocumentListener listener);

	public void removeDocumentListener(IDocumentListener listener);

	public void print(PrintSettings printSettings) throws PrinterException;

	public void print(PrinterJob pj, PrintSettings printSettings) throws PrinterException;

	public Vector getText() throws PDFException;

	/**
	 * Returns the document info of this document
	 * 
	 * @return document info
	 */
	public DocumentInfo getDocumentInfo();

	/**
	 * PDFDocument returns null for a blank document, since bookmarks are set only while reading.
	 */
	public OutlineNode getBookmarks();
}
