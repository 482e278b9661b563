package com.solvalio.pdf.objects;

/**
 * Keyword token of a CMap, compared by its operator text
 *
 */
public class CMapKeyword extends Keyword {
	public static final String BEGIN_BFCHAR = "beginbfchar";
	public static final String END_BFCHAR = "endbfchar";

	public static final String BEGIN_BFRANGE = "beginbfrange";
	public static final String END_BFRANGE = "endbfrange";

	public static final String END_CMAP = "endcmap";

	/**
	 * Constructor with String to use as operator for this class representation
	 * @param s operator text
	 */
	public CMapKeyword(String s) {
		// Any text is accepted, unlike Keyword(String), which throws for an operator missing from
		// its table.
		operator = s;
	}

	/**
	 * Return true if this class matches the string passed
	 * @param s is the String to compare
	 */
	public boolean isOperator(String s) {
		// Uses equals because the text need not be one of Keyword's shared constant strings, so an
		// identity test would fail.
		return operator.equals(s);
	}

}
