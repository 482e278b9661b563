package com.solvalio.pdf.parser;

import com.solvalio.pdf.IPasswordHandler;
import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.ArrayObject;
import com.solvalio.pdf.objects.DictionaryObject;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.ReferenceObject;
import com.solvalio.pdf.objects.StandardEncryption;
import com.solvalio.pdf.objects.StreamObject;
import com.solvalio.pdf.objects.StringObject;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Finishes a table read by DocumentReader: links the references, decrypts the streams and
 * strings of an encrypted file and gives the trailer as a plain dictionary.
 */
public class TrailerReader {
	private static final String[] TRAILER_KEYS = { PdfNames.ROOT, PdfNames.INFO, PdfNames.ID, PdfNames.ENCRYPT };

	private TrailerReader() {
	}

	/**
	 * @return the trailer's Root, Info, ID and Encrypt entries; Encrypt holds the
	 *         StandardEncryption that decrypted the file, for saving it again
	 */
	public static DictionaryObject readTrailer(Hashtable objects, IPasswordHandler handler) throws PDFException {
		DictionaryObject stored = (DictionaryObject) objects.get(DocumentReader.TRAILER_KEY);
		if (stored == null)
			throw new PDFException("No trailer found."); //$NON-NLS-1$

		Enumeration values = objects.elements();
		// Every object's references are linked first, so the Encrypt and ID entries resolve below.
		while (values.hasMoreElements())
			((PdfObject) values.nextElement()).resolveReferences(objects);

		// a cross-reference stream's own entries (W, Index, Filter, ...) are left behind
		DictionaryObject trailer = new DictionaryObject();
		// Keys are matched ignoring case but stored under the standard spelling.
		for (int i = 0; i < TRAILER_KEYS.length; i++)
			if (stored.getEntryIgnoreCase(TRAILER_KEYS[i]) != null)
				trailer.put(TRAILER_KEYS[i], stored.getEntryIgnoreCase(TRAILER_KEYS[i]));

		if (trailer.getEntryIgnoreCase(PdfNames.ENCRYPT) != null) {
			DictionaryObject encryptDict = (DictionaryObject) PdfObject.resolve(trailer.getEntryIgnoreCase(PdfNames.ENCRYPT));
			ArrayObject id = (ArrayObject) PdfObject.resolve(trailer.getEntryIgnoreCase(PdfNames.ID));
			// Only the first ID string is used. Without an ID the file identifier is empty.
			char[] fileId = id != null ? ((StringObject) PdfObject.resolve(id.get(0))).getChars() : new char[0];

			StandardEncryption encryption = new StandardEncryption(encryptDict, handler, fileId);

			Enumeration keys = objects.keys();
			while (keys.hasMoreElements()) {
				// Every key but the trailer's must read "number:generation", or parseInt below
				// throws.
				String key = (String) keys.nextElement();
				PdfObject o = (PdfObject) objects.get(key);
				// cross-reference streams are never encrypted, nor are the strings of the trailer
				// and of the Encrypt dictionary
				if (o instanceof StreamObject && isXrefStream((StreamObject) o) || o == encryptDict
						|| key.equals(DocumentReader.TRAILER_KEY))
					continue;
				if (o instanceof StreamObject)
					((StreamObject) o).applyTransform(encryption);
				String[] reference = key.split(":"); //$NON-NLS-1$
				// Strings are decrypted with the number and generation of the object that holds
				// them. Key "12:0" gives object 12, generation 0.
				decryptStrings(o, Integer.parseInt(reference[0]), Integer.parseInt(reference[1]), encryption);
			}

			// Replaces the file's Encrypt entry with the encryption that decrypted it.
			trailer.put(PdfNames.ENCRYPT, new ReferenceObject(encryption));
		}

		return trailer;
	}

	/**
	 * Decrypts the strings held in an object with the number and generation of the indirect
	 * object that holds them.
	 */
	private static void decryptStrings(PdfObject o, int number, int generation, StandardEncryption encryption) {
		// Nested arrays and dictionaries use the number and generation of the outer object.
		if (o instanceof StringObject)
			((StringObject) o).applyTransform(encryption, number, generation);
		else if (o instanceof ArrayObject)
			for (int i = 0; i < ((ArrayObject) o).size(); i++)
				decryptStrings(((ArrayObject) o).get(i), number, generation, encryption);
		else if (o instanceof DictionaryObject) {
			Enumeration keys = ((DictionaryObject) o).keys();
			while (keys.hasMoreElements())
				decryptStrings(((DictionaryObject) o).getEntry((String) keys.nextElement()), number, generation, encryption);
		}
	}

	private static boolean isXrefStream(StreamObject stream) {
		PdfObject type = stream.getEntryIgnoreCase("Type"); //$NON-NLS-1$
		// The key "Type" is found ignoring case.
		return type != null && type.matchesName("XRef"); //$NON-NLS-1$
	}
}
