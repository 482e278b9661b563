package com.solvalio.pdf.parser;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Buffered output that counts the bytes written, for the cross-reference offsets.
 */
public class PdfOutputStream extends OutputStream {
	private OutputStream out;
	private long position;

	public PdfOutputStream(OutputStream out) {
		// Buffered, so position counts the bytes handed over, including any not yet flushed to
		// out.
		this.out = new BufferedOutputStream(out);
	}

	public void write(int b) throws IOException {
		out.write(b);
		position++;
	}

	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
		position += len;
	}

	/**
	 * Writes each char as one byte (Latin-1).
	 */
	public void writeString(String s) throws IOException {
		for (int i = 0; i < s.length(); i++)
			write(s.charAt(i));
	}

	public long getPosition() {
		return position;
	}

	public void flush() throws IOException {
		out.flush();
	}

	public void close() throws IOException {
		out.close();
	}
}
