package com.solvalio.pdfProcess.export;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.DictionaryObject;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.ReferenceObject;

import java.util.Hashtable;

/**
*	Keeps track of names assigned to resources (XObjects, Fonts) for use in a PDF page or form.
 */
public class ResourceNamer {

	/** The next available font number */
	private int fontCount = 1;

	/** Keeps track of the names assigned to the fonts */
	private Hashtable fontNames = new Hashtable();

	/** The next available image number */
	private int imageCount = 1;

	/** Keeps track of the names assigned to the images */
	private Hashtable imageNames = new Hashtable();

	/** The next available form number */
	private int formCount = 1;

	/** Keeps track of the names assigned to the forms */
	private Hashtable formNames = new Hashtable();

	/**
	 *
	 *  Adds an image to the dictionary.
	 *
	 * @param pageDict
	 * @param r
	 * @return  The key for the added reference
	 */
	public String addImage(DictionaryObject pageDict, ReferenceObject r) throws PDFException {
		// Names are cached by the referenced object, so adding the same image again returns the same name
		// and adds no second entry.
		if (imageNames.containsKey(r.getTarget())) {
			return (String)imageNames.get(r.getTarget());
		}

		DictionaryObject res = getResources(pageDict);
		DictionaryObject xo = (DictionaryObject)PdfObject.resolve(res.getEntryIgnoreCase("XObject")); //$NON-NLS-1$

		if (xo == null) {
			xo = new DictionaryObject();
			res.put("XObject", xo); //$NON-NLS-1$
		}

		// The loop skips names already in the dictionary, for example from an existing page. If
		// Img1 is taken, the image becomes Img2. The counter advances past skipped numbers.
		String name = new StringBuffer("Img").append(imageCount++).toString(); //$NON-NLS-1$
		while (xo.getEntryIgnoreCase(name) != null)
			name = new StringBuffer("Img").append(imageCount++).toString(); //$NON-NLS-1$

		xo.put(name, r);
		imageNames.put(r.getTarget(), name);

		return name;
	}

	/**
	 * Same scheme as addImage, with "Font" names kept in the Font subdictionary.
	 */
	public String addFont(DictionaryObject pageDict, ReferenceObject r) throws PDFException {
		if (fontNames.containsKey(r.getTarget())) {
			return (String)fontNames.get(r.getTarget());
		}

		DictionaryObject res = getResources(pageDict);

        DictionaryObject fd = (DictionaryObject)PdfObject.resolve(res.getEntryIgnoreCase("Font")); //$NON-NLS-1$

		if (fd == null) {
			fd = new DictionaryObject();
			res.put("Font", fd); //$NON-NLS-1$
		}

		String name = new StringBuffer("Font").append(fontCount++).toString(); //$NON-NLS-1$
		while (fd.getEntryIgnoreCase(name) != null)
			name = new StringBuffer("Font").append(fontCount++).toString(); //$NON-NLS-1$

		fd.put(name, r);
		fontNames.put(r.getTarget(), name);

		return name;
	}

	/**
	 * Forms share the XObject subdictionary with images; the distinct "Form" and "Img" prefixes
	 * keep their names apart.
	 */
	public String addForm(DictionaryObject pageDict, ReferenceObject r) throws PDFException {
		if (formNames.containsKey(r.getTarget())) {
			return (String)formNames.get(r.getTarget());
		}

		DictionaryObject res = getResources(pageDict);
		DictionaryObject xo = (DictionaryObject)PdfObject.resolve(res.getEntryIgnoreCase("XObject")); //$NON-NLS-1$

		if (xo == null) {
			xo = new DictionaryObject();
			res.put("XObject", xo); //$NON-NLS-1$
		}

		String name = new StringBuffer("Form").append(formCount++).toString(); //$NON-NLS-1$
		while (xo.getEntryIgnoreCase(name) != null)
			name = new StringBuffer("Form").append(formCount++).toString(); //$NON-NLS-1$

		xo.put(name, r);
		formNames.put(r.getTarget(), name);
		return name;
	}

	/**
	 * Gets the resource dictionary of the <code>DictionaryObject</code> pageDict.
	 * Creates one if it does not exist.
	 *
	 * @param pageDict
	 * @return the resource dictionary
	 */
	public DictionaryObject getResources(DictionaryObject pageDict) throws PDFException {
		// Creating the dictionary when it is missing means the add methods never see a null
		// resource dictionary.
		DictionaryObject res = (DictionaryObject)PdfObject.resolve(pageDict.getEntryIgnoreCase("Resources")); //$NON-NLS-1$

		if (res == null) {
			res = new DictionaryObject();
			pageDict.put("Resources", res); //$NON-NLS-1$
		}

		return res;
	}
}
