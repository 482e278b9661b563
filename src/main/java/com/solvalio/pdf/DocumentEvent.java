package com.solvalio.pdf;

import java.util.EventObject;

/**
 * Tells a document's listeners what changed: 1 for a page's content, 2 for the layers.
 */
public class DocumentEvent extends EventObject {
	private int eventType;

	public DocumentEvent(Object source, int eventType) {
		super(source);
		// Stored as given; the constructor does not check for 1 or 2.
		this.eventType = eventType;
	}

	public int getEventType() {
		return eventType;
	}
}
