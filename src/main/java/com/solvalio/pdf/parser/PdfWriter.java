package com.solvalio.pdf.parser;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.StandardEncryption;

/**
 * The context of one save: the output, the object numbers handed out, the cross-reference
 * table and the encryption.
 */
public class PdfWriter {
	// Each writer gets a new id, so objects written by an earlier save are written again
	private static long lastWriteId = 0;

	private PdfOutputStream stream;
	private int nextNumber;
	private long writeId;
	private XrefTable xrefTable = new XrefTable();
	private StandardEncryption encryption;
	// the number of the indirect object being written, whose strings are encrypted; 0 outside one
	private int objectNumber;

	/**
	 * firstObjectNumber is the first number that nextObjectNumber returns.
	 */
	public PdfWriter(PdfOutputStream stream, int firstObjectNumber, StandardEncryption encryption) {
		this.stream = stream;
		this.nextNumber = firstObjectNumber;
		this.encryption = encryption;
		synchronized (PdfWriter.class) {
			// Synchronized so writers made on different threads never share an id. The first id is
			// 1, so an id is never 0.
			writeId = ++lastWriteId;
		}
	}

	public PdfOutputStream getStream() {
		return stream;
	}

	public int nextObjectNumber() {
		// Numbers are handed out in rising order, each only once.
		return nextNumber++;
	}

	/**
	 * Non-zero, and different for every writer.
	 */
	public long getWriteId() {
		return writeId;
	}

	public XrefTable getXrefTable() {
		return xrefTable;
	}

	public PdfObject resolveReference(PdfObject o) throws PDFException {
		return PdfObject.resolve(o);
	}

	public StandardEncryption getEncryption() {
		return encryption;
	}

	public int getObjectNumber() {
		return objectNumber;
	}

	public void setObjectNumber(int objectNumber) {
		this.objectNumber = objectNumber;
	}
}
