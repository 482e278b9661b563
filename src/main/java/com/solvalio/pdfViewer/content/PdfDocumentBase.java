/*
 * Gives IPDFDocument implementations shared behavior: text extraction walks every page in order,
 * printing goes through PagePrinter, and two helpers read the Info and Outlines dictionaries.
 * Subclasses supply the page count and pages that getText and printing use.
 */
package com.solvalio.pdfViewer.content;

import com.solvalio.pdf.DocumentInfo;
import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.PrintSettings;
import com.solvalio.pdf.dom.IPDFDocument;
import com.solvalio.pdf.dom.IPDFPage;
import com.solvalio.pdf.objects.DictionaryObject;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.StringObject;
import com.solvalio.pdf.parser.OutlineNode;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Vector;

public abstract class PdfDocumentBase implements IPDFDocument {

	/**
	 * Pages are read from 0 to getPageCount() - 1, each page's strings are appended after the
	 * previous page's, and the page index is passed to page.getText.
	 */
	public Vector getText() throws PDFException {
		Vector text = new Vector();
		for (int i = 0; i < getPageCount(); ++i) {
			IPDFPage page = getIPage(i);
			text.addAll(page.getText(i));
		}
		return text;
	}

	/**
	 * With no job given, PagePrinter gets the default printer job and shows the print dialog, and
	 * cancelling the dialog prints nothing.
	 */
	public void print(PrintSettings settings) throws PrinterException {
		PagePrinter.printDocument(null, this, settings);
	}

	/**
	 * A job supplied by the caller is printed directly, without a dialog.
	 */
	public void print(PrinterJob pj, PrintSettings settings) throws PrinterException {
		PagePrinter.printDocument(pj, this, settings);
	}

	protected static DocumentInfo createDocumentInfo(DictionaryObject infoDict) {
		DocumentInfo docInfo = null;
		// A null Info dictionary gives a null DocumentInfo, not an empty one.
		if (null != infoDict) {
			docInfo = new DocumentInfo();

			copyInfoEntry(docInfo, infoDict, "Title");
			copyInfoEntry(docInfo, infoDict, "Author");
			copyInfoEntry(docInfo, infoDict, "Subject");
			copyInfoEntry(docInfo, infoDict, "Keywords");
			copyInfoEntry(docInfo, infoDict, "Creator");
			copyInfoEntry(docInfo, infoDict, "Producer");
			copyInfoEntry(docInfo, infoDict, "CreationDate");
			copyInfoEntry(docInfo, infoDict, "ModDate");
		}
		return docInfo;
	}

	private static void copyInfoEntry(DocumentInfo docInfo, DictionaryObject infoDict, String key) {
		// Keys are matched ignoring case, so each of the eight names is found however it is
		// capitalized.
		StringObject info = (StringObject) infoDict.getEntryIgnoreCase(key);
		if (info != null) {
			// Empty strings are skipped, so a key with an empty value is never set. UTF-16 text
			// is decoded already, by the parser or on decryption (StringObject.decodeText).
			if (info.getChars().length > 0)
				docInfo.setEntry(key, info.getString());
		}
	}

	/**
	 * Returns null when the catalog has no Outlines entry; otherwise OutlineNode.parse builds the
	 * tree from the resolved root dictionary.
	 */
	protected OutlineNode getOutlines(DictionaryObject catalog) throws PDFException {
		DictionaryObject root = (DictionaryObject) PdfObject.resolve(catalog.getEntryIgnoreCase("Outlines"));
		OutlineNode outlines = null;
		if (root != null) {
			outlines = OutlineNode.parse(null, root, catalog);
		}
		return outlines;
	}

}
