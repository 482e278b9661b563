/*
 * Points to another object, either by a parsed object number and generation that are matched later
 * by key in a table, or directly to a target object. When written, it emits the resolved target's
 * object number followed by " 0 R".
 */
package com.solvalio.pdf.objects;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.parser.PdfWriter;

import java.io.IOException;
import java.util.Hashtable;

public class ReferenceObject extends PdfObject {
	private int number;
	private int generation;
	private String key;
	private PdfObject target;
	
	public ReferenceObject(int number, int generation) {
		this.number = number;
		this.generation = generation;
		// The key takes the form number:generation:R, for example 5:0:R. The constructor that
		// takes a target leaves key null and both numbers at 0.
		this.key = this.number + ":" + this.generation + ":R";
	}
	
	public ReferenceObject(PdfObject target) {
		this.target = target;
	}
	
	public String getKey(){
		return number + ":" + generation + ":R";
	}
	
	public int getNumber() {
		return number;
	}
	
	public int getGeneration() {
		return generation;
	}
	
	public PdfObject getTarget() {
		return target;
	}
	
	public void resolveReferences(Hashtable pdfObjects) throws PDFException{
		// Fills only an unset target, so a target given directly is kept. A key that is absent
		// from the table leaves target null.
		if (target == null)
			target = (PdfObject)pdfObjects.get(key);
	}
	
	public Object toJavaObject() {
		return null;	
	}
	
	public void writeTo(PdfWriter writer)
	throws IOException, PDFException
	{
		PdfObject t = writer.resolveReference(this);
		// Writes the resolved object's current object number, for example 12 0 R, rather than this
		// reference's own number or generation.
		writer.getStream().writeString(t.getObjectNumber() + " 0 R");
	}
}
