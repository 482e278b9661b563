package com.solvalio.pdf.objects;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.parser.PdfWriter;

import java.io.IOException;

/**
 * Class to represent the End Of pdf primitive
 *
 */
public class EndOfInput extends PdfObject {

	/**
	 * Returns null
	 * @return null
	 */
	public Object toJavaObject() {
		// The end of input has no Java value to convert to.
		return null;
	}

	/**
	 * This object has no primitive to write, writes nothing
	 */
	public void writeTo(PdfWriter out) throws IOException, PDFException {}

}
