package com.solvalio.pdf.parser;

/**
 * Restrictions on the functions a document may use; none is in force.
 */
public final class Restrictions {
	/**
	 * Never changed in this class, so isRestricted always gives false.
	 */
	private static boolean restricted = false;

	private Restrictions() {
	}

	public static boolean isRestricted() {
		return restricted;
	}
}
