/*
 * A TokenHandler whose handle() calls flush() on the parser.
 */
package com.solvalio.pdfViewer.i.hashtable;

public class FlushHandler extends TokenHandler {
	FlushHandler( ) {
	}

	void handle( EmbeddedFontFile parser ) {
		parser.flush( );
	}
}
