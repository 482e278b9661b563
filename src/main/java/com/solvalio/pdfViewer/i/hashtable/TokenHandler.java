/*
 * Base for actions that handle() runs against an EmbeddedFontFile parser.
 */
package com.solvalio.pdfViewer.i.hashtable;

public abstract class TokenHandler { 
	TokenHandler( ) {
	}

	abstract void handle( EmbeddedFontFile parser ) throws Exception;
}
