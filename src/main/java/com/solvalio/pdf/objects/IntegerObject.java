package com.solvalio.pdf.objects;

import com.solvalio.pdf.parser.PdfWriter;

import java.io.IOException;

/**
 * Class to represent an Integer primitive
 *
 */
public class IntegerObject extends PdfObject {
	/**
	 * Held as an int, so only values within 32 bits are represented.
	 */
	private int value;

	/**
	 * Constructor with integer value for this class representation
	 * @param val int to store
	 */
	public IntegerObject(int val) {
		value = val;
	}

	/**
	 * Return the int value of this class
	 * @return int
	 */
	public int intValue() {
		return value;
	}

	/**
	 * Returns Integer object representation
	 * @return new Integer
	 */
	public Object toJavaObject() {
		return new Integer(value);
	}

	public void writeTo(PdfWriter out) throws IOException {
		// Decimal with a leading minus sign for negatives, which is how PDF writes integers.
		out.getStream().writeString(Integer.toString(value));
	}

	/**
	 * Convert this object to string
	 */
	public String toString(){
		return Integer.toString(value);
	}
}
