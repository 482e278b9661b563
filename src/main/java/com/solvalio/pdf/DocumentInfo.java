package com.solvalio.pdf;

import java.util.Hashtable;

/**
 * The entries of a document's Info dictionary (Title, Author, Subject, ...), as text.
 */
public class DocumentInfo {
	/**
	 * Hashtable rejects null keys and values, so setEntry throws on either.
	 */
	private Hashtable entries = new Hashtable();

	public void setEntry(String key, String value) {
		entries.put(key, value);
	}

	/**
	 * @return the entry's text, or null when the document has none
	 */
	public String getEntry(String key) {
		return (String) entries.get(key);
	}
}
