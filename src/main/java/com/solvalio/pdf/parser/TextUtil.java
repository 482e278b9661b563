package com.solvalio.pdf.parser;

/**
 * Character tests and number parsing for text read from a PDF file.
 */
public final class TextUtil {
	private TextUtil() {
	}

	/**
	 * 0-9, a-f or A-F; false for -1 (end of input).
	 */
	public static boolean isHexDigit(int ch) {
		// Character.digit also accepts full-width and other non-ASCII digits. The ch < 128 test
		// keeps them out.
		return Character.digit(ch, 16) != -1 && ch < 128;
	}

	public static int hexValue(int ch) {
		// -1 for a char that is not a hex digit.
		return Character.digit(ch, 16);
	}

	public static boolean isDigit(int ch) {
		return ch >= '0' && ch <= '9';
	}

	public static double toDouble(String s) {
		return Double.parseDouble(s);
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
