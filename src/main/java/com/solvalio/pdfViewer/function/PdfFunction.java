package com.solvalio.pdfViewer.function;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.ArrayObject;
import com.solvalio.pdf.objects.DictionaryObject;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.parser.CharUtil;

/**
 * Holds Domain and Range as [min, max] rows. For example, [0 1 0 360] becomes {{0, 1}, {0, 360}}.
 */
public abstract class PdfFunction {

	private static final String DOMAIN_KEY = "Domain"; //$NON-NLS-1$
	private static final String RANGE_KEY = "Range"; //$NON-NLS-1$
	protected float[][] domain;
	protected float[][] range;

	/**
	 * Constructs a PDF Function object from the provided parameters.
	 * 
	 * @param dict
	 *            The dictionary that contains the parameters defined by this
	 *            particular PDF function.
	 * @throws PDFException
	 */
	public PdfFunction(DictionaryObject dict) throws PDFException {
		/*
		 * Arrays of numbers represented as paired values such as Range and
		 * Domain are stored in linear arrays of the form [ R1min R1max R2min
		 * R2max ...].
		 * 
		 * In order to make these easier to work with I transform them into
		 * multidimentional arrays.
		 */

		// Domain
		ArrayObject domainArray = (ArrayObject) dict.getEntryIgnoreCase(DOMAIN_KEY);
		// Domain is required and read without resolving. Its entry count must be even, because
		// each step reads index i + 1.
		domain = new float[domainArray.size() / 2][2];

		for (int i = 0; i < domainArray.size(); i += 2) {
			domain[i / 2][0] = CharUtil.toFloat(domainArray.get(i));
			domain[i / 2][1] = CharUtil.toFloat(domainArray.get(i + 1));
		}

		// Range
		ArrayObject rangeArray = (ArrayObject) PdfObject.resolve(dict.getEntryIgnoreCase(RANGE_KEY));
		// range stays null when the Range entry is absent.
		range = parsePairs(rangeArray);
	}

	/**
	 * Converts a linear array of paired values into an array of pairs, or
	 * returns null if no array is given.
	 */
	protected float[][] parsePairs(ArrayObject array) {
		// Expects an even entry count. For example, [0 1 -1 1] gives {{0, 1}, {-1, 1}}.
		if (array != null) {
			float[][] pairs = new float[array.size() / 2][2];
			for (int i = 0; i < array.size(); i += 2) {
				pairs[i / 2][0] = CharUtil.toFloat(array.get(i));
				pairs[i / 2][1] = CharUtil.toFloat(array.get(i + 1));
			}

			return pairs;
		} else {
			return null;
		}
	}

	/**
	 * Evaluates this PDF function at the given input values.
	 * 
	 * @param input
	 *            The input values specifying the desired color.
	 * @return The output values of this function when given the provided input.
	 */
	public abstract float[] evaluate(float[] input) throws PDFException;

	/**
	 * Clips an array of values based on an array of maximum and minimum values.
	 * 
	 * @param vals
	 *            The array of values to clip.
	 * @param bounds
	 *            The array of paired values that define the bounds to which
	 *            <CODE>vals</CODE> should be clipped.
	 */
	protected void clip(float[] vals, float bounds[][]) {
		// bounds needs a pair for every value. Since max is applied before min, a pair with min
		// above max always yields max.
		for (int i = 0; i < vals.length; i++) {
			vals[i] = Math.max(vals[i], bounds[i][0]);
			vals[i] = Math.min(vals[i], bounds[i][1]);
		}
	}
}
