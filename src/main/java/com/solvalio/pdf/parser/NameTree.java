package com.solvalio.pdf.parser;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.ArrayObject;
import com.solvalio.pdf.objects.DictionaryObject;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.StringObject;

/**
 * Looks keys up in a name tree (such as the Dests of a document's Names).
 */
public final class NameTree {
	private NameTree() {
	}

	/**
	 * @return the resolved value of the key, or null when the tree is null or lacks the key
	 */
	public static PdfObject lookup(DictionaryObject node, String name) throws PDFException {
		if (node == null)
			return null;

		ArrayObject names = (ArrayObject) PdfObject.resolve(node.getEntryIgnoreCase("Names")); //$NON-NLS-1$
		// Names is a flat array of key, value pairs. A trailing key with no value is skipped.
		for (int i = 0; names != null && i + 1 < names.size(); i += 2)
			if (((StringObject) PdfObject.resolve(names.get(i))).getString().equals(name))
				return PdfObject.resolve(names.get(i + 1));

		ArrayObject kids = (ArrayObject) PdfObject.resolve(node.getEntryIgnoreCase("Kids")); //$NON-NLS-1$
		for (int i = 0; kids != null && i < kids.size(); i++) {
			DictionaryObject kid = (DictionaryObject) PdfObject.resolve(kids.get(i));
			ArrayObject limits = (ArrayObject) PdfObject.resolve(kid.getEntryIgnoreCase("Limits")); //$NON-NLS-1$
			// Keys are compared with String.compareTo. A kid whose Limits exclude the key is
			// skipped without descending into it. A kid without Limits is always searched.
			if (limits != null && (name.compareTo(((StringObject) PdfObject.resolve(limits.get(0))).getString()) < 0
					|| name.compareTo(((StringObject) PdfObject.resolve(limits.get(1))).getString()) > 0))
				continue;

			// When one kid lacks the key, the search goes on to the next kid.
			PdfObject value = lookup(kid, name);
			if (value != null)
				return value;
		}
		return null;
	}
}
