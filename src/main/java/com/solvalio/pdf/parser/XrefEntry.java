/*
 * Pairs a PDF object number with its byte offset and sorts by object number.
 */
package com.solvalio.pdf.parser;

public class XrefEntry implements Comparable {
	private int objectNumber;
	private long offset;

	public XrefEntry ( int objectNumber, long offset ) {
		this.objectNumber = objectNumber;
		this.offset = offset;
	}

	public int compareTo ( Object o ) {
		if ( o instanceof XrefEntry ) {
			XrefEntry other = ( XrefEntry ) o;

			// Offsets are ignored, so two entries with the same number compare equal; anything
			// that is not an XrefEntry, null included, throws ClassCastException.
			if ( getObjectNumber() < other.getObjectNumber() ) {
				return -1;
			} else if ( getObjectNumber() > other.getObjectNumber() ) {
				return 1;
			} else {
				return 0;
			}
		} else {
			throw new ClassCastException();
		}
	}

	public long getOffset() {
		return offset;
	}

	public int getObjectNumber() {
		return objectNumber;
	}
}
