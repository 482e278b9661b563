/*
 * Maps int keys to objects through a Hashtable keyed by boxed Integers.
 */
package com.solvalio.pdf.parser;

import java.util.Hashtable;

public class IntKeyMap {
	private Hashtable entries;

	public IntKeyMap() {
		entries = new Hashtable();
	}

	public Object getObject ( int key ) {
		Integer intKey = new Integer ( key );

		return entries.get ( intKey );
	}

	public void putObject ( int key, Object object ) {
		Integer intKey = new Integer ( key );

		// Hashtable rejects null, so a null object throws NullPointerException.
		entries.put ( intKey, object );
	}
}
