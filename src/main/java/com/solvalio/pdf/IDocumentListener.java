package com.solvalio.pdf;

/**
 * Hears the changes of a document.
 */
public interface IDocumentListener {
	/**
	 * Called once per change, with an event whose type says what changed.
	 */
	public void documentChanged(DocumentEvent event);
}
