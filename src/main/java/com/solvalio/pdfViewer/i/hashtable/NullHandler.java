/*
 * A TokenHandler whose handle() leaves the parser untouched.
 */
package com.solvalio.pdfViewer.i.hashtable;

public class NullHandler extends TokenHandler {
	NullHandler( ) {
	}

	void handle( EmbeddedFontFile parser ) {
	}
}
