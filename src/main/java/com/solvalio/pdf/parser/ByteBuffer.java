/*
 * Accumulates bytes in a list of fixed-size chunks, so it grows without copying what is already
 * stored. Every chunk but the last is full, and currentChunk is always the last one. This lets
 * size and toByteArray find positions as chunk index times chunkSize plus offset.
 */
package com.solvalio.pdf.parser;

import java.util.Vector;

public class ByteBuffer {
	private byte [] currentChunk;
	private int writeOffset;
	private Vector chunks;
	private static final int DEFAULT_CHUNK_SIZE = 10240;
	private int chunkSize = DEFAULT_CHUNK_SIZE;

	public ByteBuffer() {
		currentChunk = new byte [ chunkSize ];
		writeOffset = 0;
		chunks = new Vector ();
		chunks.add ( currentChunk );
	}

	public ByteBuffer ( int chunkSize ) {
		this.chunkSize = chunkSize;

		currentChunk = new byte [ this.chunkSize ];
		writeOffset = 0;
		chunks = new Vector ();
		chunks.add ( currentChunk );
	}

	public void writeByte ( byte b ) {
		// A new chunk is added only when a byte arrives for a full one, so after an exact fill
		// writeOffset equals chunkSize.
		if ( writeOffset >= chunkSize ) {
			currentChunk = new byte [ chunkSize ];
			writeOffset = 0;
			chunks.add ( currentChunk );
		}

		currentChunk [ writeOffset++ ] = b;
	}

	public void writeBytes ( byte [] b ) {
		int bytesWritten = 0;

		// With chunkSize 10, writeOffset 7 and 8 bytes: 3 fill the chunk, a new chunk is added,
		// and the last 5 go into it, leaving writeOffset 5.
		while ( writeOffset + ( b.length - bytesWritten ) > chunkSize ) {
			// block copy the data into the currentChunk
			int length = currentChunk.length - writeOffset;
			System.arraycopy ( b, bytesWritten, currentChunk, writeOffset, length );
			bytesWritten += length;

			currentChunk = new byte [ chunkSize ];
			writeOffset = 0;
			chunks.add ( currentChunk );
		}

		System.arraycopy ( b, bytesWritten, currentChunk, writeOffset, b.length - bytesWritten );
		writeOffset += ( b.length - bytesWritten );
	}

	public byte [] toByteArray() {
		byte [] all = new byte [ ( chunks.size() - 1 ) * chunkSize + writeOffset ];

		for ( int i = 0; i < chunks.size() - 1; ++i ) {
			System.arraycopy ( chunks.get ( i ), 0,
							   all, i * chunkSize,
							   chunkSize );
		}

		System.arraycopy ( currentChunk, 0,
						   all,  ( chunks.size() - 1 ) * chunkSize,
						   writeOffset );

		return all;
	}

	public byte [] toByteArray ( int length ) {
		byte [] all = new byte [ length ];
		int chunk = 0;
		int copied = 0;

		while ( copied < length ) {
			// Copies whole chunks while more than chunkSize bytes remain, then the remainder from
			// the next chunk; length is taken to be at most size().
			if ( length - copied > chunkSize ) {
				System.arraycopy ( chunks.get ( chunk ), 0,
								   all, copied,
								   chunkSize );
				copied += chunkSize;
			} else {
				System.arraycopy ( chunks.get ( chunk ), 0,
								   all, copied,
								   length - copied );
				copied = length;
			}

			chunk++;
		}

		return all;
	}

	public int size() {
		return ( chunks.size() - 1 ) * chunkSize + writeOffset;
	}

	public byte get ( int index ) {
		// Index 25 with chunkSize 10 reads chunk 2 at offset 5.
		int chunk = index / chunkSize;
		int offset = index % chunkSize;
		byte [] chunkData = ( byte [] ) chunks.get ( chunk );

		return chunkData [ offset ];
	}
}
