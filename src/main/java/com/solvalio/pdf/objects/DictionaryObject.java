/*
 * Holds a PDF dictionary in two hash tables, one keyed by the exact name and one by the
 * lower-cased name, which put and remove keep in step so lookups can be exact or case-insensitive.
 * writeTo emits every entry inline between << and >>. writeChildren separately writes the objects
 * that values refer to as indirect objects. resolveReferences hands the cross-reference table to
 * each value in turn.
 */
package com.solvalio.pdf.objects;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.parser.CharUtil;
import com.solvalio.pdf.parser.PdfWriter;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class DictionaryObject extends PdfObject {
	protected Hashtable entries = new Hashtable();
	/**
	 * Keys that differ only in case share one slot here, and the last put wins: put("Type", a)
	 * then put("type", b) leaves both keys in entries but only "type" -> b here.
	 */
	protected Hashtable lowerCaseEntries = new Hashtable();

	public void put(String key, PdfObject val) {
		lowerCaseEntries.put(key.toLowerCase(), val);
		entries.put(key, val);
	}

	public PdfObject getEntryIgnoreCase(String key) {
		return (PdfObject) lowerCaseEntries.get(key.toLowerCase());
	}

	/**
	 * Look up an entry ignoring case and follow its references to the value.
	 */
	public PdfObject getValue(String key) throws PDFException {
		return resolve(getEntryIgnoreCase(key));
	}

	public PdfObject getEntry(String key) {
		return (PdfObject) entries.get(key);
	}

	public Enumeration keys() {
		return entries.keys();
	}

	public Object toJavaObject() {
		return entries;
	}

	public void remove(String key) {
		lowerCaseEntries.remove(key.toLowerCase());

		// Only the first key accepted by CharUtil.namesMatch is removed; Hashtable enumeration
		// order decides which one that is when several qualify.
		Enumeration keys = entries.keys();
		while (keys.hasMoreElements()) {
			String curKey = (String) keys.nextElement();
			if (CharUtil.namesMatch(curKey, key)) {
				entries.remove(curKey);
				break;
			}
		}
	}

	public void writeChildren(PdfWriter out) throws IOException, PDFException {
		Enumeration values = entries.elements();
		while (values.hasMoreElements()) {
			PdfObject obj = (PdfObject) values.nextElement();
			if (obj instanceof ReferenceObject) {
				obj = out.resolveReference(obj);
				// A referenced object whose offset equals the writer's write id is skipped rather
				// than written again.
				if (obj.getOffset() == out.getWriteId()) {
					continue;
				}

				obj.writeIndirect(out);
			} else {
				// Direct values are written inline by writeTo, so only their own children are
				// visited here.
				obj.writeChildren(out);
			}
		}
	}

	public void writeTo(PdfWriter out) throws IOException, PDFException {
		out.getStream().writeString("<<\n");

		// Entries come out in Hashtable enumeration order, not insertion order, each as name,
		// space, value and newline.
		Enumeration keys = entries.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			PdfObject obj = (PdfObject) entries.get(key);
			NameObject.writeName(out.getStream(), key);
			out.getStream().write(' ');
			obj.writeTo(out);
			out.getStream().writeString("\n");
		}

		out.getStream().writeString(">>");
	}

	public void resolveReferences(Hashtable xref) throws PDFException {
		Enumeration values = entries.elements();
		while (values.hasMoreElements()) {
			((PdfObject) values.nextElement()).resolveReferences(xref);
		}
	}

}
