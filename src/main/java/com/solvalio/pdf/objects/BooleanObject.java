/*
 * Wraps one boolean value, gives it to Java code as a Boolean and writes it as the bare PDF word
 * true or false.
 */
package com.solvalio.pdf.objects;

import com.solvalio.pdf.parser.PdfWriter;

import java.io.IOException;

public class BooleanObject extends PdfObject {
	private boolean value;

	public BooleanObject(boolean value) {
		this.value = value;
	}
	
	public boolean getValue() {
		return value;
	}
	
	public String toString() {
		return new Boolean(value).toString();
	}
	
	public Object toJavaObject() {
		return new Boolean(value);
	}
	
	public void writeTo(PdfWriter writer)
	throws IOException
	{
		if (value)
			writer.getStream().writeString("true");
		else
			writer.getStream().writeString("false");
	}
}
