/*
 * Collects chars into a growing array and returns a copy trimmed to the count written.
 */
package com.solvalio.pdf.parser;

public class CharArrayBuilder {
	private char [] chars;
	private int length;

	public CharArrayBuilder() {
		chars = new char [ 16 ];
		length = 0;
	}

	public void append ( char ch ) {
		if ( length == chars.length ) {
			// Grows by a quarter, 16 to 20 to 25 to 31; because capacity starts at 16, growth is
			// never zero.
			char [] newChars = new char [ chars.length + chars.length / 4 ];
			System.arraycopy ( chars, 0, newChars, 0, chars.length );
			chars = newChars;
		}

		chars [ length ] = ch;
		length++;
	}

	public char [] toCharArray() {
		char [] newChars = new char [ length ];
		System.arraycopy ( chars, 0, newChars, 0, length );
		return newChars;
	}
}
