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
 * Finishes a table read by DocumentReader: links the references, decrypts the streams of an
 * encrypted file and gives the trailer as a plain dictionary.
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
		while (values.hasMoreElements())
			((PdfObject) values.nextElement()).resolveReferences(objects);

		// a cross-reference stream's own entries (W, Index, Filter, ...) are left behind
		DictionaryObject trailer = new DictionaryObject();
		for (int i = 0; i < TRAILER_KEYS.length; i++)
			if (stored.get(TRAILER_KEYS[i]) != null)
				trailer.put(TRAILER_KEYS[i], stored.get(TRAILER_KEYS[i]));

		if (trailer.get(PdfNames.ENCRYPT) != null) {
			DictionaryObject encryptDict = (DictionaryObject) PdfObject.resolve(trailer.get(PdfNames.ENCRYPT));
			ArrayObject id = (ArrayObject) PdfObject.resolve(trailer.get(PdfNames.ID));
			char[] fileId = id != null ? ((StringObject) PdfObject.resolve(id.get(0))).getChars() : new char[0];

			StandardEncryption encryption = new StandardEncryption(encryptDict, handler, fileId);

			values = objects.elements();
			while (values.hasMoreElements()) {
				Object o = values.nextElement();
				// cross-reference streams are never encrypted
				if (o instanceof StreamObject && !isXrefStream((StreamObject) o))
					((StreamObject) o).applyTransform(encryption);
			}

			trailer.put(PdfNames.ENCRYPT, new ReferenceObject(encryption));
		}

		return trailer;
	}

	private static boolean isXrefStream(StreamObject stream) {
		PdfObject type = stream.get("Type"); //$NON-NLS-1$
		return type != null && type.isName("XRef"); //$NON-NLS-1$
	}
}
