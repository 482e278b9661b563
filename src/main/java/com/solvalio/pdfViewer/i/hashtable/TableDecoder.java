/*
 * Reads a byte range from a file or stream and decrypts it when asked. It then turns the bytes
 * into short values through EmbeddedFontFile.compress and appends them to a DecodeTable page.
 * Results are cached by (start, stop), so repeating a range returns the same table handle without
 * reading again.
 */
package com.solvalio.pdfViewer.i.hashtable;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class TableDecoder extends CachedStream {
	DecodeTable table;
	short[] values;
	byte[] buffer;
	int bitCount;
	
	/**
	 * Static, so it counts readBlock calls across all instances.
	 */
	static int instanceCount = 0;

	public TableDecoder( InputStream source, DecodeTable table, short[] values, int bitCount, int headerSize ) {
		super( source, headerSize );

		this.bitCount = bitCount;
		this.table = table;
		this.values = values;

		buffer = new byte[ values.length ];
	}
	
	public TableDecoder( RandomAccessFile source, DecodeTable table, short[] values, int bitCount, int headerSize ) {
		super( source, headerSize );

		this.bitCount = bitCount;
		this.table = table;
		this.values = values;

		buffer = new byte[ values.length ];
	}
	
	public Object wrap( byte[ ] source, int valueCount ) {
		return source;
	}

    public int readBlock( int start, int stop, boolean encryptedData, int depth ) throws IOException {
    	instanceCount++;
    	// stop fills the high 32 bits and start the low ones, so start 10 and stop 20 give (20 <<
    	// 32) + 10.
    	long key = start + ( ( ( long )stop ) << 32 );
    	int result = cache.getIntByLongKey( key );
    	
    	if( ! cache.isFound() ) {
	    	int len = stop - start;
	    	// buffer holds one byte per entry of values, which caps len.
	    	if( start < 0 || len < 0 || len > buffer.length ) {
	    		throw new IOException( "invalid block range " + start + "-" + stop );
	    	}
	    	seek( start );
	
			if(file != null) {
				file.readFully( buffer, 0, len );
			} else {
				new DataInputStream( input ).readFully( buffer, 0, len );
			}
				
			if( encryptedData ) {
				// The stop index is inclusive, hence len - 1.
				EncryptedStream.decryptInPlace( buffer, 0, len - 1 );
			}
			int valueCount = EmbeddedFontFile.compress( buffer, len, depth, values, 0, bitCount );
	
			result = table.appendBlock( valueCount, 268435456 );
	
			// The handle names both the page and the offset in it where the new values are copied.
			int offset = table.toUnsignedShort(result);
			short[] target = ( short[] )table.pageFor( result );
			System.arraycopy( values, 0, target, offset, valueCount );
			
			cache.putLongInt( key, result );
    	}
		return result;
	}

	public void initCache() {
		cache = PrimitiveHashTable.createLongIntMap(50);
	}
}
