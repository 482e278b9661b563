/*
 * Builds a function from a dictionary whose evaluation repeats the first input, unclipped, once
 * for each Range pair.
 */
package com.solvalio.pdfViewer.function;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.DictionaryObject;

public class ExponentialFunction extends PdfFunction {
	public ExponentialFunction(DictionaryObject dict) throws PDFException {
		super(dict);
	}

	/**
	 * Returns the first input value for every output component.
	 */
	@Override
	public float[] evaluate(float[] input) throws PDFException {
		// A Range of [0 1 0 1 0 1] gives three pairs, so an input of {0.4} yields {0.4, 0.4, 0.4}.
		float[] result = new float[range.length];

		for (int i = 0; i < result.length; i++) {
			result[i] = input[0];
		}

		return result;
	}
}
