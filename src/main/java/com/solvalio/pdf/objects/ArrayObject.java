/*
 * Holds an ordered list of PDF objects and writes it in PDF array syntax. Before the array is
 * written, writeChildren emits each referenced target as an indirect object. resolveReferences
 * passes the lookup table to every element so that nested references get their targets.
 */
package com.solvalio.pdf.objects;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.parser.PdfWriter;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class ArrayObject extends PdfObject {
	/**
	 * toJavaObject hands out this Vector itself, so changes made through that result change this
	 * array.
	 */
	private Vector elements = new Vector();
	
	public void add(PdfObject object) {
		elements.addElement(object);
	}

	public void insert(PdfObject object, int index) {
		elements.insertElementAt(object, index);
	}
	
	public void set(PdfObject object, int index) {
		elements.set(index, object);
	}
	
	public int size() {
		return elements.size();
	}
	
	public PdfObject get(int index) {
		return (PdfObject)elements.elementAt(index);
	}
	
	public Object toJavaObject() {
		return elements;
	}
	
	public void writeTo(PdfWriter writer)
	throws IOException, PDFException
	{
		writer.getStream().write('[');
		
		for (int i = 0; i < elements.size(); i++) {
			PdfObject object = (PdfObject)elements.get(i);
			
			// Every element but the first gets a separator: a newline when (i + 1) is a multiple
			// of 16, otherwise a space. With 20 elements, the newline comes before index 15, the
			// sixteenth item.
			if (i > 0)
				if ((i + 1) % 16 == 0)
					writer.getStream().write('\n');
				else
					writer.getStream().write(' ');
			
			object.writeTo(writer);
		}
				
		writer.getStream().write(']');
	}
	
	public void writeChildren(PdfWriter writer) 
	throws IOException, PDFException
	{
		for (int i = 0; i < elements.size(); i++) {
			PdfObject child = (PdfObject)elements.get(i);
			
			if (child instanceof ReferenceObject) {
				PdfObject target = writer.resolveReference(child);
				
				// writeIndirect sets a target's offset to the current write id, so a target
				// already written in this pass is skipped rather than written twice.
				if (target.getOffset() != writer.getWriteId())
					target.writeIndirect(writer);
			} else
				child.writeChildren(writer);
		}
	}

	public void resolveReferences(Hashtable pdfObjects) throws PDFException{
		for (int i = 0; i < elements.size(); i++)
			((PdfObject)elements.get(i)).resolveReferences(pdfObjects);
	}
}
