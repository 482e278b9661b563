package com.solvalio.pdfProcess.export;

import com.solvalio.pdf.objects.StreamObject;

/**
 * A content stream that is written to by appending operators. Its data starts empty and is
 * kept unfiltered.
 */
public class PdfStreamObject extends StreamObject {
	/**
	 * Starts as an empty array so that append can always copy from data.
	 */
	public PdfStreamObject() {
		data = new byte[0];
	}

	/**
	 * Appends text to the stream's data, one byte a char, followed by a line end so that the next
	 * text starts a new token.
	 */
	public void append(String s) {
		// Each char is cast to its low 8 bits, so only chars up to 255 come through unchanged.
		byte[] text = new byte[s.length() + 1];
		for (int i = 0; i < s.length(); i++)
			text[i] = (byte) s.charAt(i);
		text[s.length()] = '\n';

		byte[] newData = new byte[data.length + text.length];
		System.arraycopy(data, 0, newData, 0, data.length);
		System.arraycopy(text, 0, newData, data.length, text.length);
		data = newData;
	}
}
