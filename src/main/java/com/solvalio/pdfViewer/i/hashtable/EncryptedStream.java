/*
 * Decrypts a byte stream with a 16-bit rolling key. Each plain byte is the cipher byte XOR the
 * key's high byte, and the key then becomes (cipher + key) * 52845 + 22719, kept to 16 bits. The
 * constructor reads an optional segment header. It then decides from the first four non-blank
 * bytes whether the data is hex digits or binary, and runs those leading bytes through the key.
 * read() and skip() then go through the same key, so the key stays in step.
 */
package com.solvalio.pdfViewer.i.hashtable;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

public class EncryptedStream extends InputStream {
	static final int C1_MULT = 52845;
 	static final int C2_ADD = 22719;
 	static final int EEXEC_KEY = 55665;
	static final int CHARSTRING_KEY = 4330;

 	InputStream source;
	/**
	 * Held as a char so each update wraps to 16 bits, and it depends on every cipher byte before
	 * it, so bytes can only be decrypted in order.
	 */
	char key;
 	public boolean hexEncoded;
	/**
	 * Four by default or the length from a segment header, lowered by one for each whitespace
	 * shifted out of a hex header.
	 */
	int skipCount;
	boolean binaryMode = false;
	int bytesRead = 0;

	public EncryptedStream( InputStream source, boolean charStrings ) throws IOException {
		this.source = source;
		int[] headerBytes = new int[ 4 ];
		hexEncoded = true;
		
		if(charStrings) {
			// data without a segment header gives its first byte back
			this.source = source = new PushbackInputStream( source, 1 );
			readHeader();
		} else {
			skipCount = 4;
		}
		
		int curByte;
		
		curByte = source.read();
		bytesRead++;
		while(curByte == ' ' || curByte == '\t' ||
			  curByte == '\n' || curByte == '\r') {
			curByte = source.read();
			bytesRead++;
		}
		
		
		int headerIndex = 0;
		
		curByte = curByte & 0xff;
		while(true) {
			// A byte among the four that is neither a hex digit nor whitespace switches the stream
			// to binary mode.
			if(!PdfLexer.isHexDigit(curByte)) {
				if( curByte != ' ' && curByte != '\t' && curByte != '\n'
					&& curByte != '\r') {
					hexEncoded = false;
				}
			}

			headerBytes[headerIndex] = curByte;
			headerIndex++;
			if( headerIndex >= 4 ) {
				break;
			}
			curByte = source.read() & 0xff;
			bytesRead++;
		}
		
		while( hexEncoded && ( headerBytes[0] == ' ' || headerBytes[0] == '\t' ||
							   headerBytes[0] == '\n' || headerBytes[0] == '\r' )) {
			for( int i = 0; i < 3; i++) {
				headerBytes[i] = headerBytes[i+1];
			}
			skipCount--;
			headerBytes[3] = source.read( );
			bytesRead++;
		}

		// the four leading bytes only advance the key
		char localKey = ( EEXEC_KEY & 0xffff );
		if( !hexEncoded ) {
			for( int i = 0; i < 4; i++ ) {
				int swap = headerBytes[i];
				int plain = ( swap ^ ( localKey >> 8 ) ) & 255;
				
				// With the starting key 55665, whose high byte is 217, a first cipher byte c
				// decrypts to c ^ 217.
				localKey = ( char ) ((( swap+( localKey & 0xffff )) * C1_MULT + C2_ADD )); 
			}
		} else {
			// Four hex digits make two cipher bytes, so the key advances twice here.
			int h1 = PdfLexer.hexDigitValue(headerBytes[0]);
			int upperByte = (( h1 & 15 ) << 4 );
			h1 = PdfLexer.hexDigitValue( headerBytes[1] );
			upperByte |= ( h1 & 15 );
			h1 = PdfLexer.hexDigitValue(headerBytes[2]);
			h1 = (( h1 & 15 ) << 4 );
			h1 |= PdfLexer.hexDigitValue( headerBytes[3] ) & 15;

			localKey = ( char ) ((( upperByte + ( localKey & 0xffff )) * C1_MULT + C2_ADD )); 
			upperByte = ( char ) ((( h1 + (( localKey ) & 0xffff )) * C1_MULT + C2_ADD )); 
			localKey = ( char ) upperByte;
		}
		
		key = ( char ) localKey;

		// the hex form holds the four leading bytes in eight digits, and only two bytes were read
		if( hexEncoded ) {
			read( );
			read( );
		}
	}

	public int available( ) throws IOException {
		return source.available( );
	}

	/**
	 * Decrypts buffer[start..stop] inclusive from a fresh key of 4330, so each call starts a new
	 * key sequence; callers pass the last index, not the length.
	 */
	static void decryptInPlace( byte[ ] buffer, int start, int stop ) {
 	 	char localKey = ( CHARSTRING_KEY & 0xffff );

		int swap;
		
		for( int index = start; index <= stop; index++ ) {
			swap = buffer[ index ] & 0xff;
			
			int cypher = ( swap ^ ( localKey >> 8 ) ) & 255;
			localKey = ( char )( ( ( swap + ( localKey & 0xffff ) ) * C1_MULT + C2_ADD ) ); 
			buffer[ index ] = ( byte ) cypher; 
		}
	}

	/**
	 * Blanks are skipped first. A byte other than 128 is pushed back and marks binary data with no
	 * header. Otherwise a type byte is read and the next four bytes form a little-endian length,
	 * so 0x10 0 0 0 gives 16.
	 */
	void readHeader( ) throws IOException {
		int byte1 = source.read( );
		bytesRead++;
		
		while(byte1 == ' ' || byte1 == '\t' || byte1 == '\n' || byte1 == '\r') {
			byte1 = source.read() & 0xff; 		
		}
		
		if( byte1 != 128 ) {
 	 		binaryMode = true;
			( ( PushbackInputStream ) source ).unread( byte1 );
			return;
		} else {
			int byte2 = source.read( ) & 0xff;
			skipCount = source.read( );
			skipCount += source.read( ) << 8;
			skipCount += source.read( ) << 16;
			skipCount += source.read() << 24;
			
			bytesRead += 4;
		}
	}

	/**
	 * Counts only what the constructor and readHeader consumed; read() and skip() do not add to
	 * it.
	 */
	public int getBytesRead( ) {
		if( hexEncoded ) {
			return bytesRead;
		}
		
		return bytesRead;
	}

	public int read( ) throws IOException {
		int value;
 		
		if( hexEncoded ) {
			value = 0;
			int i = 0;
			int r;

			// Non-hex characters between digits are passed over, and a source end before the
			// second digit returns -1.
			do{
 	 			r = source.read( );

				if( r != -1 && PdfLexer.isHexDigit( r ) ) {
					value = (value << 4) + PdfLexer.hexDigitValue( r );
					i++;
				}
			} while( i < 2 && r != -1 );

			if( r == -1 ) {
				return -1;
			}
		} else {
			if((value = source.read()) == -1) {
				return(-1);
			}
			
			value = value & 0xff;
		}
		
		// Both the next key and the plain byte come from the old key, which is replaced only
		// afterwards.
		char newKey = ( char) ((( ( char )(value + ( key & 0xffff ) ) * C1_MULT) + C2_ADD ));
		int plain = ( value ^ ( key >> 8 )) & 255;
		key = newKey; 
		return plain;
	}

	/**
	 * Only the source is reset; the key keeps its current value.
	 */
	public void reset( ) throws IOException {
		source.reset();
	}

	/**
	 * Returns skipBytes even when the source ended earlier.
	 */
	public long skip( long skipBytes ) throws IOException {
		long i;
		
		for( i = 0; i < skipBytes; i++ ) {
			this.read( );
		}
		
		return skipBytes;
	}
}
