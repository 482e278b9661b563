package com.solvalio.pdf.parser;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.DictionaryObject;
import com.solvalio.pdf.objects.IntegerObject;
import com.solvalio.pdf.objects.Keyword;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.StreamObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Stack;

/**
 * Collects every indirect object from a whole file into one table keyed "objnum:gennum:R".
 */
public class DocumentReader implements CommandHandler {
	/**
	 * The minimum PDF version that is supported.
	 */
	private static final double MIN_VERSION = 1.1;

	/**
	 * The maximum PDF version that is supported.
	 */
	private static final double MAX_VERSION = 1.6;

	/**
	 * The tree of PDF objects.  Index with a combination string of the indirect reference.  The keys
	 * of this table are of the form objnum:gennum:R
	 */
	private Hashtable objects = new Hashtable();

	/**
	 * The current object number that is being parsed.
	 */
	private int objectNumber = -1;

	/**
	 * The current generation number that is being parsed.
	 */
	private int generation = -1;

	/**
	 * Flag that is true while inside a cross-reference section.
	 */
	private boolean inXref = false;

	/**
	 * Private constructor, only one document reader should be created for each document that is 
	 * parsed. 
	 */
	private DocumentReader() {
	}

	public static Hashtable readDocument(InputStream in) 
	throws IOException, PDFException {
		/* Read the PDF version from the input stream  */
		double version = readVersion(in);
		
		/* Check the bounds of the version and throw an exception in case the version
		 * is outside of the bounds */
		if (version < MIN_VERSION || version > MAX_VERSION) 
			throw new PDFException("Unsupported PDF version: " + version);
		
		/* Create a document reader to perform the parsing */
		DocumentReader reader = new DocumentReader();
		StreamParser parser = new StreamParser();
		
		/* run the stream parser with this reader as the command handler */
		parser.parse(reader, in);

		/* Return the parsed document */
		return reader.objects;
	}

	public void handleCommand(Keyword cmd, Stack stack) throws PDFException {
		if (cmd.isOperator("obj")) {
			// "objnum gennum obj" leaves the generation on top, so it is popped first.
			IntegerObject genObj = (IntegerObject) stack.pop();
			IntegerObject objNumObj = (IntegerObject) stack.pop();

			generation = genObj.intValue();
			objectNumber = objNumObj.intValue();
		} else if (cmd.isOperator("endobj")) 
			storeObject(stack);
		else if (cmd.isOperator("xref")) 
			inXref = true;
		else if (inXref && (cmd.isOperator("f") || cmd.isOperator("n")))
			stack.clear();
		else if (cmd.isOperator("trailer")) 
			inXref = false;
		else if (cmd.isOperator("startxref")) {
			// The first trailer wins; later trailers and xref streams do not replace it.
			if (!stack.isEmpty() && objects.get(TRAILER_KEY) == null)
				objects.put(TRAILER_KEY, stack.pop());
		} else if (cmd.isOperator( "%%EOF")) {
			// Ignore
		} else {
			throw new PDFException("Unrecognized PDF command: " + cmd);
		}
	}
		
	private void storeObject(Stack stack) throws PDFException {
		String keyStr = objectNumber + ":" + generation + ":R";

		PdfObject obj = (PdfObject) stack.pop();
		objects.put(keyStr, obj);

		if (obj instanceof DictionaryObject) {
			if (obj instanceof StreamObject) {
				StreamObject strObj = (StreamObject) obj;
				strObj.setReference(objectNumber, generation);
			}

			PdfObject type = ((DictionaryObject) obj).getEntryIgnoreCase("Type");

			// A cross-reference stream stands in as the trailer when no trailer dictionary came
			// first.
			if ((type != null) && type.matchesName("xref") && objects.get(DocumentReader.TRAILER_KEY) == null) {
				objects.put(DocumentReader.TRAILER_KEY, obj);
			}
		}
		generation = -1;
		objectNumber = -1;
	}

	public static final String TRAILER_KEY = "Trailer";


	private static double readVersion(InputStream in) throws IOException, PDFException {
		char[] versionStart = "%PDF-".toCharArray();
		
		// A (char) cast turns -1 into 0xFFFF, so the -1 test inside the loop can never match; the
		// loop stops on any non-whitespace character.
		char ch = (char) in.read();
		while (ch == ' ' || ch == '\t' || ch == '\n' || ch == '\r')
			if (ch == -1)
				break;
			else
				ch = (char) in.read();

		int i = 0;
		while (i < versionStart.length && ch == versionStart[i]) {
			++i;
			ch = (char) in.read();
		}
		
		if (i < versionStart.length) 
			throw new PDFException( "Did not find PDF header.");

		StringBuffer version = new StringBuffer();
		while (ch != ' ' && ch != '\t' && ch != '\n' && ch != '\r' && ch != (char) -1) {
			version.append(ch);
			ch = (char)in.read();
			}
		
		return TextUtil.toDouble(version.toString());
	}
}
