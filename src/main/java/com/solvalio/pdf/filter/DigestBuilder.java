package com.solvalio.pdf.filter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Collects bytes and gives their MD5 digest.
 */
public class DigestBuilder {
	private MessageDigest digest;

	public DigestBuilder() {
		try {
			digest = MessageDigest.getInstance("MD5"); //$NON-NLS-1$
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform has to provide MD5, so this is not expected; only the message is
			// kept, not the cause.
			throw new IllegalStateException(e.getMessage());
		}
	}

	public void append(byte[] data) {
		digest.update(data);
	}

	public void append(byte[] data, int offset, int length) {
		digest.update(data, offset, length);
	}

	public void appendByte(byte b) {
		digest.update(b);
	}

	/**
	 * Appends the low-order nBytes of value, least significant byte first.
	 */
	public void appendInt(int value, int nBytes) {
		// Example: appendInt(0x01020304, 3) adds the bytes 04, 03 and 02.
		for (int i = 0; i < nBytes; i++)
			digest.update((byte) (value >> (8 * i)));
	}

	/**
	 * Returns the 16-byte digest of everything appended.
	 */
	public byte[] toByteArray() {
		// digest() also resets the MessageDigest, so a second call covers only what was appended
		// since.
		return digest.digest();
	}
}
