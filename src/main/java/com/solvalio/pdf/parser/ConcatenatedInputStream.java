/*
 * Presents the decoded data of a Vector of StreamObjects as one byte stream, read in order, with a
 * space byte returned between consecutive streams.
 */
package com.solvalio.pdf.parser;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.StreamObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class ConcatenatedInputStream extends InputStream {
	private Vector streams;
	private int streamIndex;
	private byte [] currentData;
	private int dataPos;

	public ConcatenatedInputStream ( Vector streams ) throws PDFException {
		this.streams = streams;
		streamIndex = 0;
		dataPos = 0;

		// The Vector must hold at least one element; the first stream is decoded here, so its
		// decode failure comes from the constructor.
		StreamObject so = ( StreamObject ) this.streams.get ( 0 );
		currentData = so.getDecodedData();
		if ( DebugLog.isEnabled() ) {
			System.out.println ( new String ( currentData ) );
		}
	}

	public int read() throws IOException {
		if ( currentData == null ) {
			return -1;
		}

		if ( dataPos < currentData.length ) {
			return 255 & currentData [ dataPos++ ];
		} else {
			// The space replaces the first read from the newly decoded stream, whose byte comes
			// next because dataPos is back at 0. An empty stream in the middle therefore yields
			// two spaces in a row.
			dataPos = 0;
			currentData = null;

			streamIndex++;

			if ( streamIndex < streams.size() ) {
				StreamObject so = ( StreamObject ) streams.get ( streamIndex );

				try {
					currentData = so.getDecodedData();
					if ( DebugLog.isEnabled() ) {
						System.out.println ( new String ( currentData ) );
					}

					// a space separates the data of consecutive streams
					return 32;
				} catch ( PDFException e ) {
					e.printStackTrace();
					throw new IOException ( e.getMessage() );
				}
			} else {
				return -1;
			}
		}
	}
}
