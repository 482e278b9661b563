/*
 * Passes the bit size on to TableBase together with a fixed byte 2.
 */
package com.solvalio.pdfViewer.i.hashtable;

public class DecodeTable extends TableBase {
	public DecodeTable( int bitSize ) {
		super( bitSize, ( byte ) 2 );
	}
}
