/*
 * Wraps a stream so that one byte can be looked at before it is read.
 */
package com.solvalio.pdf.parser;

import java.io.IOException;
import java.io.InputStream;

public class PeekableInputStream extends InputStream {
	private InputStream source;
	/**
	 * -1 means no byte is held. A peek at end of input therefore holds nothing, so the next peek
	 * or read asks the source again.
	 */
	private int peeked;

	public PeekableInputStream ( InputStream source ) {
		this.source = source;
		this.peeked = -1;
	}

	public int read() throws IOException {
		if ( peeked != -1 ) {
			int p = peeked;
			peeked = -1;
			return p;
		} else {
			return source.read();
		}
	}

	public int peek() throws IOException {
		if ( peeked != -1 ) {
			return peeked;
		} else {
			peeked = source.read();
			return peeked;
		}
	}

	public void consume() {
		peeked = -1;
	}
}
