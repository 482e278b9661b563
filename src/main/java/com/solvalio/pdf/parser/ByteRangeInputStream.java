/*
 * Reads the bytes of one array, as unsigned values, within a settable range.
 */
package com.solvalio.pdf.parser;

import java.io.InputStream;

public class ByteRangeInputStream extends InputStream {
	private int position;
	private byte [] data;
	private int end;

	public ByteRangeInputStream ( byte [] b ) {
		data = b;
		position = 0;
		end = data.length;
	}

	/**
	 * end is exclusive: setRange(4, 8) yields bytes 4 to 7, then -1.
	 */
	public void setRange ( int start, int end ) {
		this.end = end;
		this.position = start;
	}

	public int read() {
		if ( position < end ) {
			return 255 & data [ position++ ];
		} else {
			return -1;
		}
	}
}
