package com.solvalio.pdfViewer.i.hashtable;

/**
 * Checked exception whose message is always its class name.
 */
public class UnexpectedTokenException extends Exception {
	// Returns a localized, human-readable description of the error for this object
	// 'Returns': The localized description of the problem
	@Override
	public String getLocalizedMessage() {
		// Fixed text with no locale handling.
		return "UnexpectedTokenException";
	}
}
