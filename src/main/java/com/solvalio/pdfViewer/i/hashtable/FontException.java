/*
 * A font error holding a message, which getLocalizedMessage returns, and a detail string that is
 * stored as empty when it is null.
 */
package com.solvalio.pdfViewer.i.hashtable;

public class FontException extends Exception {
	private String message;
	private String detail;
	
	public static final String ERROR_BAD_FONT = "Error:BadFont";
	public static final String ERROR_INTERNAL = "Error:InternalFontError";
	public static final String ERROR_NO_FONT = "Error:NoFont";
	
	public FontException( String message, String detail ) {
		this.message = message;
		this.detail = detail != null ? detail : "";
	}
	
	public String getLocalizedMessage() {
		return message;
	}
	
	
}
