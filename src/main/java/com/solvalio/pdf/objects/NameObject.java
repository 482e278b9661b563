/*
 * Holds a PDF name as plain text without its leading slash. Equality and hashing follow that text,
 * so names can serve as lookup keys; writing adds the slash.
 */
package com.solvalio.pdf.objects;

import com.solvalio.pdf.parser.CharUtil;
import com.solvalio.pdf.parser.PdfOutputStream;
import com.solvalio.pdf.parser.PdfWriter;

import java.io.IOException;

public class NameObject extends PdfObject {
	private String name;
	
	public NameObject(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Two names are equal exactly when their texts are equal, which keeps equals consistent with
	 * hashCode below.
	 */
	public boolean equals(Object o) {
		if (o != null && o instanceof NameObject)
			return name.equals(((NameObject)o).name);
		else
			return false;
	}
	
	public int hashCode() {
		return name.hashCode();
	}
	
	public String toString(){
		return name;	
	}
	
	public Object toJavaObject() {
		return name;	
	}
	
	public void writeTo(PdfWriter writer)
	throws IOException
	{
		writeName(writer.getStream(), name);
	}
	
	public static void writeName(PdfOutputStream writer, String name)
	throws IOException
	{
		// Only spaces and percent signs are escaped, as #20 and #25. For example, "My Font" is
		// written as /My#20Font, while a name with neither character is written in a single call.
		if (name.indexOf(' ') != -1 || name.indexOf('%') != -1) {
			writer.write('/');
			for (int i = 0; i < name.length(); i++) {
				char c = name.charAt(i);
				
				switch(c) {
				case ' ':
					writer.writeString("#20");
					break;
				case '%':
					writer.writeString("#25");
					break;
				default:
					writer.write(c);
					break;
				}
			}
		} else
			writer.writeString("/" + name);
	}
	
	public boolean matchesName(String target){
		return CharUtil.namesMatch(name, target);
	}
}
