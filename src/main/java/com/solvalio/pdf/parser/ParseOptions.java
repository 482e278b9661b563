package com.solvalio.pdf.parser;

/**
 * Options for reading documents. Not strict: an annotation of an unknown type is skipped.
 */
public final class ParseOptions {
	/**
	 * Never changed in this class, so reading is always lenient.
	 */
	private static boolean strict = false;

	private ParseOptions() {
	}

	public static boolean isStrict() {
		return strict;
	}
}
