package com.solvalio.pdfViewer.function;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.DictionaryObject;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.ReferenceObject;
import com.solvalio.pdf.objects.StreamObject;
import com.solvalio.pdf.parser.CharUtil;
import com.solvalio.pdf.parser.Restrictions;

import java.util.Hashtable;

/**
 * A factory class used to create <CODE>PdfFunction</CODE> objects.
 * 
 * <p>
 * Rather than using the class directly in a static way, you must create an
 * instace of an <CODE>FunctionFactory</CODE> and makes calls to the
 * {@link #getFunction(PdfObject) getFunction()} method of that object. This is
 * due to the need to have a cache of PDF functions.
 * </p>
 * 
 */
public class FunctionFactory {
	/**
	 * Keyed by the reference key string. Only functions given by reference are stored, so inline
	 * dictionaries are rebuilt on every call.
	 */
	private Hashtable functionCache = new Hashtable();

	private static final String FUNCTION_TYPE_KEY = "FunctionType"; //$NON-NLS-1$

	/**
	 * Types of functions supported by this package.
	 */
	private static final int TYPE_SAMPLED = 0;
	/**
	 * Type 1 has no constant and falls through to the unsupported-type error.
	 */
	private static final int TYPE_EXPONENTIAL = 2;
	private static final int TYPE_STITCHING = 3;
	private static final int TYPE_POSTSCRIPT = 4;

	/**
	 * Creates or obtains a previously created <CODE>PdfFunction</CODE> object.
	 * 
	 * @param obj
	 *            The object which defines the function, which can be either a
	 *            dictionary, a stream, or a reference to one of those
	 *            definitions.
	 * @return a PDF function object as defined by the provided definition.
	 * @throws PDFException
	 */
	public PdfFunction getFunction(PdfObject obj) throws PDFException {
		DictionaryObject dict = null;
		PdfFunction fn = null;
		String ref = null;

		if (obj instanceof ReferenceObject) {
			ReferenceObject robj = (ReferenceObject) obj;
			ref = robj.getKey();

			fn = (PdfFunction) functionCache.get(ref);

			if (fn != null)
				return fn;

			// The reference must resolve to a dictionary or a stream; a stream passes because
			// StreamObject is a DictionaryObject.
			dict = (DictionaryObject) PdfObject.resolve(robj);
		} else if (obj instanceof DictionaryObject) {
			dict = (DictionaryObject) obj;
		} else
			throw new PDFException("Invalid function object");

		fn = createFunction(dict);

		// Cache the function if necessary.
		if (ref != null)
			functionCache.put(ref, fn);

		return fn;
	}

	private PdfFunction createFunction(DictionaryObject dict) throws PDFException {
		// Types 0 and 4 keep their data in a stream, so their dictionaries are cast to
		// StreamObject. A plain dictionary there fails with ClassCastException.
		int type = CharUtil.toInt(dict.getEntryIgnoreCase(FUNCTION_TYPE_KEY));

		/*
		 * Construct the functions based on the types available within PDF.
		 */
		if (type == TYPE_SAMPLED)
			return new SampledFunction((StreamObject) dict);
		else if (type == TYPE_EXPONENTIAL) {
			// Types 2 and 3 are refused whenever Restrictions reports restricted mode; types 0 and
			// 4 do not check it.
			if (Restrictions.isRestricted())
				throw new PDFException("Exponential interpolation functions not supported."); //$NON-NLS-1$

			return new ExponentialFunction(dict);
		} else if (type == TYPE_STITCHING) {
			if (Restrictions.isRestricted())
				throw new PDFException("Stitching functions not supported."); //$NON-NLS-1$

			return new StitchingFunction(dict);
		} else if (type == TYPE_POSTSCRIPT)
			return new PostScriptFunction((StreamObject) dict);
		else
			throw new PDFException("Unable to handle functions of type " + type); //$NON-NLS-1$
	}
}
