package com.solvalio.pdf.objects;

import com.solvalio.pdf.parser.PdfWriter;

import java.io.IOException;

/**
 * Class to represent a NullObject
 *
 */
public class NullObject extends PdfObject {

	/**
	 * Return the Java Object contained within this class
	 * @return null
	 */
	public Object toJavaObject() {
		return null;
	}

	/**
	 * Writes the PDF keyword null; toJavaObject gives Java null, the same as a missing value.
	 */
	public void writeTo(PdfWriter out) throws IOException {
		out.getStream().writeString("null");
	}

}
