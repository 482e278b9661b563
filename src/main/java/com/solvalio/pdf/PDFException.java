package com.solvalio.pdf;

/**
 * Thrown when a PDF document can't be read, decoded or written.
 */
public class PDFException extends Exception {
	/**
	 * Carries only a message; no underlying cause is kept.
	 */
	public PDFException(String message) {
		super(message);
	}
}
