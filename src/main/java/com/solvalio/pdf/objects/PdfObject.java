package com.solvalio.pdf.objects;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.parser.PdfWriter;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Abstract base class for all objects found within a PDF
 * file.
 */
public abstract class PdfObject {
	private long offset;
	protected int objectNumber;
	
	public abstract Object toJavaObject();
		
	public boolean matchesName(String name){return false; }
	
	/**
	 * Check if this object represents the given operator. 
	 * @return boolean, true if this object is this operator
	 */
	public boolean isOperator(String operator){ return false; }
	
	/**
	 * Convert the given object to a primitive by traversing references.
	 */
	public static PdfObject resolve(PdfObject o) throws PDFException{
		if (o == null)
			return null;
		
		// Follows a chain of references to the first non-reference object; a reference with no
		// target throws rather than returning null.
		while (o instanceof ReferenceObject) {
			PdfObject t = ((ReferenceObject)o).getTarget();
			
			if (t == null)
				throw new PDFException("Invalid object reference.");
			
			o = t;
		}
		
		return o;
	}


	/**
	 * Like resolve, but each reference is looked up by its number:generation:R key in the given
	 * table instead of its stored target.
	 */
	public static PdfObject resolveWith(PdfObject o, Hashtable h) throws PDFException{
		if (o == null) {
			return null;
		}
		
		while(o instanceof ReferenceObject) {
			PdfObject t = (PdfObject)h.get(((ReferenceObject)o).getKey());
			
			if (t == null)
				throw new PDFException("Invalid object reference.");
			
			o = t;
		}
		
		return o;
	}	
	
	public abstract void writeTo(PdfWriter writer)
	throws IOException, PDFException;
	
	public void writeChildren(PdfWriter writer) 
	throws IOException, PDFException
	{}
		
	public void resolveReferences(Hashtable pdfObjects) throws PDFException{}
	
	public final void writeIndirect(PdfWriter writer)
	throws IOException, PDFException
	{
		// The number is taken before the children are written, so a parent always gets a lower
		// number than the objects it writes first.
		objectNumber = writer.nextObjectNumber();
		offset = writer.getWriteId();
		
		// Children go out first, so their numbers exist when this object writes references to
		// them.
		writeChildren(writer);
		
		// The xref entry records the stream position at the obj header, which comes after the
		// children.
		writer.getXrefTable().addEntry(objectNumber, writer.getStream().getPosition());
		writer.getStream().writeString(objectNumber + " 0 obj\n");
		// the Encrypt dictionary's own strings are written as they are
		writer.setObjectNumber(this != writer.getEncryption() ? objectNumber : 0);
		 
		writeTo(writer);
		// Reset so strings written outside an indirect object are not encrypted.
		writer.setObjectNumber(0);
		
		writer.getStream().writeString("\nendobj\n");
	}
	
	public long getOffset() {
		return offset;
	}
	
	public int getObjectNumber () {
		return objectNumber;
	}
}
