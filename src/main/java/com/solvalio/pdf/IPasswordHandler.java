package com.solvalio.pdf;

/**
 * Asked for a password when a document is protected.
 */
public interface IPasswordHandler {
	/**
	 * Returns the password's bytes, or null when the user gives none.
	 */
	public byte[] getPassword();
}
