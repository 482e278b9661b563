/*
 * Implements the PDF standard security handler as a dictionary. The reading constructor copies a
 * parsed encrypt dictionary and, given a file id, authenticates a password to recover the file
 * key. The writing constructor fills in 40-bit revision 2 entries from owner and user passwords.
 * Both paths leave the file key in encryptionKey, which encryptData combines with an object's
 * number and generation to key the cipher for that object. A password is accepted when the U entry
 * checks out against the padding bytes.
 */
package com.solvalio.pdf.objects;

import com.solvalio.pdf.IPasswordHandler;
import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.filter.DigestBuilder;
import com.solvalio.pdf.filter.RC4Cipher;
import com.solvalio.pdf.parser.CharUtil;

import java.util.Arrays;
import java.util.Enumeration;

public class StandardEncryption extends DictionaryObject {
	private char[] fileId;
	/**
	 * Null until authenticate or setupEncryption sets it; encryptData reads it.
	 */
	private byte[] encryptionKey;
	
	// Entry for all general encryption dictionaries
	private static final String KEY_FILTER = "Filter";
	private static final NameObject FILTER_STANDARD = new NameObject("Standard");

	// Entries for the standard encryption handler
	private static final String KEY_V = "V";
	private static final IntegerObject VERSION_1 = new IntegerObject(1);
	private static final String KEY_R = "R";
	private static final IntegerObject REVISION_2 = new IntegerObject(2);
	private static final String KEY_O = "O";
	private static final String KEY_U = "U";
	private static final String KEY_P = "P";

	// Key length in bits
	private static final String KEY_LENGTH = "Length";
	private static final IntegerObject LENGTH_40 = new IntegerObject(40);

	public static final int PERM_PRINT = 0x4;
	public static final int PERM_MODIFY = 0x8;
	public static final int PERM_COPY = 0x10;
	public static final int PERM_ANNOTATE = 0x20;

	/**
	 * Fills out passwords shorter than 32 bytes; in revision 2 the U entry is this padding,
	 * encrypted.
	 */
	private final byte[] PADDING = new byte[] { (byte) 0x28, (byte) 0xbf,
			(byte) 0x4e, (byte) 0x5e, (byte) 0x4e, (byte) 0x75,
			(byte) 0x8a, (byte) 0x41, (byte) 0x64, (byte) 0x00,
			(byte) 0x4e, (byte) 0x56, (byte) 0xff, (byte) 0xfa,
			(byte) 0x01, (byte) 0x08, (byte) 0x2e, (byte) 0x2e,
			(byte) 0x00, (byte) 0xb6, (byte) 0xd0, (byte) 0x68,
			(byte) 0x3e, (byte) 0x80, (byte) 0x2f, (byte) 0x0c,
			(byte) 0xa9, (byte) 0xfe, (byte) 0x64, (byte) 0x53,
			(byte) 0x69, (byte) 0x7a };
	
	public StandardEncryption(DictionaryObject encryptDict, IPasswordHandler passwordHandler, char[] fileId) throws PDFException {
		this.fileId = fileId;

		PdfObject filter = encryptDict.getEntryIgnoreCase(KEY_FILTER);
		// Only the Standard filter is accepted; any other raises PDFException naming the filter.
		if (filter.matchesName(FILTER_STANDARD.getName())) {		
			Enumeration keys = encryptDict.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				put(key, encryptDict.getEntry(key));
			}

			// Without a file id no authentication runs and encryptionKey stays null.
			if (fileId != null)
				authenticate(passwordHandler);
		} else {
			throw new PDFException("Unsupported encryption filter: "
					+ filter.toString());
		}
	}
	
	public StandardEncryption(String ownerPassword, String userPassword, int permissions, char[] id) {
		// With both passwords null nothing is put, so the dictionary stays empty and no key
		// exists.
		if (userPassword == null && ownerPassword == null)
			return;
		// a missing user password is empty, and a missing owner password is the user's
		if (userPassword == null)
			userPassword = "";
		if (ownerPassword == null)
			ownerPassword = userPassword;

		// Sets bits 6 to 31 and clears bits 0 and 1: PERM_PRINT | PERM_COPY = 0x14 becomes
		// 0xFFFFFFD4.
		permissions = (permissions | 0xFFFFFFC0) & 0xFFFFFFFC;
		
		put(KEY_FILTER, FILTER_STANDARD);
		put(KEY_V, VERSION_1);
		put(KEY_R, REVISION_2);
		put(KEY_P, new IntegerObject(permissions));
		put(KEY_LENGTH, LENGTH_40);
		
		setupEncryption(ownerPassword, userPassword, permissions, id);
	}


	private void setupEncryption(String ownerPassword, String userPassword, int permissions, char[] id) {
		byte[] paddedOwnerPassword = padPassword(ownerPassword.getBytes(), PADDING);
		byte[] paddedUserPassword = padPassword(userPassword.getBytes(), PADDING);

		byte[] ownerEntry = new byte[32];
		byte[] userEntry = new byte[32];

		// MD5 the padded first password and use the first 5 bytes of the
		// digest as RC4 key to crypt the padded second password
		DigestBuilder dig = new DigestBuilder();
		dig.append(paddedOwnerPassword);
		byte[] keyBytes = dig.toByteArray();

		RC4Cipher rc4 = new RC4Cipher(keyBytes, 0, 5);
		// O must exist before the file key, since the key's digest includes ownerEntry.
		rc4.crypt(paddedUserPassword, ownerEntry);

		put(KEY_O, new StringObject(CharUtil.toChars(ownerEntry), StringObject.FORMAT_LITERAL));

		dig = new DigestBuilder();
		dig.append(paddedUserPassword);
		dig.append(ownerEntry);
		// Permissions go in low byte first: 0xFFFFFFD4 gives D4 FF FF FF.
		dig.appendByte((byte) (permissions & 0xFF));		// LSB, MSB unsigned
		dig.appendByte((byte) ((permissions >> 8) & 0xFF));
		dig.appendByte((byte) ((permissions >> 16) & 0xFF));
		dig.appendByte((byte) ((permissions >> 24)));
		dig.append(CharUtil.toBytes(id));
		// The whole digest is kept; encryptData reads only its first Length/8 bytes.
		encryptionKey = dig.toByteArray();

		rc4 = new RC4Cipher(encryptionKey, 0, 5); // 40 bit encryption
		rc4.crypt(PADDING, userEntry);

		put(KEY_U, new StringObject(CharUtil.toChars(userEntry),
				StringObject.FORMAT_LITERAL));
	}

	
	/**
	 * A password of 32 or more bytes is cut to 32. A shorter one of n bytes is followed by the
	 * first 32-n padding bytes, so an empty password yields the padding itself.
	 */
	private byte[] padPassword(byte[] password, byte[] paddingBytes) {
		byte[] paddedPassword = new byte[32];

		if (password.length >= 32) {
			System.arraycopy(password, 0, paddedPassword, 0, 32);
		} else {
			System.arraycopy(password, 0, paddedPassword, 0, password.length);
			System.arraycopy(paddingBytes, 0, paddedPassword,
					password.length, 32 - password.length);
		}

		return paddedPassword;
	}

	

	public byte[] encryptData(int num, int gen, byte[] srcData) {
		int keyLength = CharUtil.toInt(getEntry(KEY_LENGTH)) / 8;
		if (keyLength == 0) {
			keyLength = 5; // 40 bit/8 == 5
		}
		// The per-object cipher key is keyLength+5 bytes, capped at 16: Length 40 gives 5+5 = 10,
		// and Length 128 gives min(16, 21) = 16.
		int length = Math.min(16, keyLength + 5);

		DigestBuilder dig = new DigestBuilder();
		// The digest covers the file key, then num and gen through appendInt with widths 3 and 2.
		// The same call both encrypts and decrypts.
		dig.append(encryptionKey, 0, keyLength);
		dig.appendInt(num, 3);
		dig.appendInt(gen, 2);
		byte[] digestBytes = dig.toByteArray();

		RC4Cipher rc4 = new RC4Cipher(digestBytes, 0, length);

		byte[] encryptedData = new byte[srcData.length];
		rc4.crypt(srcData, encryptedData);

		return encryptedData;
	}

	
	private void authenticate(IPasswordHandler passwordHandler) throws PDFException {
		// Padding the padding returns it unchanged, so this first tries an empty user password.
		encryptionKey = computeKey(PADDING);
		if (encryptionKey != null) {
			return; // User password is empty
		}

		if (passwordHandler == null)
			throw new PDFException("Document is protected.");

		byte[] password = passwordHandler.getPassword();
		// A null or empty password is rejected before any check runs.
		if (password == null || password.length == 0)
			throw new PDFException("Document is protected.");

		encryptionKey = computeKey(password);
		if (encryptionKey != null) {
			return; // user password is the given password
		}

		// Tried after the user check fails, so a password that matches both roles is taken as the
		// user's.
		encryptionKey = computeKeyFromOwnerPassword(password);
		if (encryptionKey != null) {
			return; // owner password is the given password
		}

		throw new PDFException("Invalid password.");
	}

	
	private byte[] computeKey(byte[] password) throws PDFException {
		int revision = CharUtil.toInt(getEntryIgnoreCase(KEY_R));

		// Revision 3 and above take the R3 path; anything lower takes R2.
		if (revision >= 3)
			return computeKeyR3(password);
		else
			return computeKeyR2(password);
	}

	
	/**
	 * Digests the padded password, the padded O entry, P low byte first and the file id. It then
	 * decrypts U with the first 5 digest bytes and returns the whole digest only when the result
	 * equals the padding, otherwise null.
	 */
	private byte[] computeKeyR2(byte[] password) throws PDFException {
		DigestBuilder dig = new DigestBuilder();
		dig.append(padPassword(password, PADDING), 0, 32);
		dig.append(padPassword(CharUtil.toBytes(((StringObject) getEntryIgnoreCase(KEY_O)).getChars()), PADDING));
		int perms = CharUtil.toInt(getEntryIgnoreCase(KEY_P));
		for (int v = 0; v < 4; ++v) {
			dig.appendByte((byte) perms);
			// The unsigned shift feeds the next byte down, e.g. 0xFFFFFFD4 gives D4, FF, FF, FF.
			perms >>>= 8;
		}
		dig.append(CharUtil.toBytes(fileId));
		byte[] md5 = dig.toByteArray();

		char[] uBytes = ((StringObject) getEntryIgnoreCase(KEY_U)).getChars();
		byte[] uResult = new byte[uBytes.length];

		RC4Cipher rc4 = new RC4Cipher(md5, 0, 5); // 40 bit encryption
		rc4.crypt(CharUtil.toBytes(uBytes), uResult);

		return Arrays.equals(uResult, PADDING) ? md5 : null;
	}

	
	/**
	 * Builds the same digest as R2, rehashes its first keyLength bytes 50 times and truncates it
	 * to the key. It then encrypts a digest of the padding and file id in 20 passes and compares
	 * the result with the first 16 bytes of U.
	 */
	private byte[] computeKeyR3(byte[] password) throws PDFException {
		byte[] keyBytes = padPassword(password, PADDING);

		DigestBuilder dig = new DigestBuilder();
		dig.append(keyBytes, 0, 32);
		dig.append(padPassword(CharUtil.toBytes(((StringObject) getEntryIgnoreCase(KEY_O)).getChars()), PADDING));
		int perms = CharUtil.toInt(getEntryIgnoreCase(KEY_P));
		for (int v = 0; v < 4; ++v) {
			dig.appendByte((byte) perms);
			perms >>>= 8;
		}
		dig.append(CharUtil.toBytes(fileId));
		keyBytes = dig.toByteArray();

		int keyLength = CharUtil.toInt(getEntry(KEY_LENGTH)) / 8;
		if (keyLength == 0) {
			keyLength = 5; // 40/8 == 5
		}

		// Run 50 times to enhance security
		for (int v = 0; v < 50; ++v) {
			dig = new DigestBuilder();
			dig.append(keyBytes, 0, keyLength);
			keyBytes = dig.toByteArray();
		}

		byte[] tmpBytes = new byte[keyLength];
		System.arraycopy(keyBytes, 0, tmpBytes, 0, keyLength);
		keyBytes = tmpBytes;

		dig = new DigestBuilder();
		dig.append(PADDING);
		dig.append(CharUtil.toBytes(fileId));
		byte[] md5 = dig.toByteArray();
		RC4Cipher rc4 = new RC4Cipher(keyBytes, 0, keyLength);
		byte[] outbuf = new byte[16];
		rc4.crypt(md5, outbuf);

		for (int v = 1; v < 20; ++v) {
			byte[] newKeyBytes = new byte[keyBytes.length];
			for (int u = 0; u < keyBytes.length; ++u)
				newKeyBytes[u] = (byte) ((keyBytes[u] & 0xFF) ^ v);
			rc4 = new RC4Cipher(newKeyBytes, 0, keyLength);
			rc4.crypt(outbuf, outbuf);
		}

		char[] uBytes = ((StringObject) getEntryIgnoreCase(KEY_U)).getChars();
		byte[] uResult = new byte[16];
		// U must hold at least 16 bytes or arraycopy throws.
		System.arraycopy(CharUtil.toBytes(uBytes), 0, uResult, 0, 16);
		return Arrays.equals(outbuf, uResult) ? keyBytes : null;
	}

	// Recovers the user password from the O entry with the given owner password
	private byte[] computeKeyFromOwnerPassword(byte[] password)
			throws PDFException {
		// Derives the owner key from the padded password and decrypts O with it to recover the
		// padded user password. That result is then checked on the user path.
		byte[] keyBytes = padPassword(password, PADDING);

		DigestBuilder dig = new DigestBuilder();
		dig.append(keyBytes, 0, 32);
		keyBytes = dig.toByteArray();

		int keyLength = CharUtil.toInt(getEntry(KEY_LENGTH)) / 8;
		if (keyLength == 0) {
			keyLength = 5; // 40/8 == 5
		}

		int revision = CharUtil.toInt(getEntryIgnoreCase(KEY_R));
		if (revision >= 3) {
			// Run 50 times to enhance security
			for (int v = 0; v < 50; ++v) {
				dig = new DigestBuilder();
				dig.append(keyBytes, 0, keyLength);
				keyBytes = dig.toByteArray();
			}
		}

		char[] oBytes = ((StringObject) getEntryIgnoreCase(KEY_O)).getChars();

		// Only revision 2 takes this single decryption; any other revision falls through to the
		// 20-pass loop.
		if (revision == 2) {
			RC4Cipher rc4 = new RC4Cipher(keyBytes, 0, keyLength);
			byte[] outbuf = new byte[oBytes.length];
			rc4.crypt(CharUtil.toBytes(oBytes), outbuf);
			return computeKeyR2(outbuf);
		}

		byte[] outbuf = CharUtil.toBytes(oBytes);
		// Passes run with XOR counters 19 down to 0, the reverse of the order used when
		// encrypting.
		for (int v = 19; v >= 0; --v) {
			byte[] newKeyBytes = new byte[keyBytes.length];
			for (int u = 0; u < keyBytes.length; ++u)
				newKeyBytes[u] = (byte) ((keyBytes[u] & 0xFF) ^ v);
			RC4Cipher rc4 = new RC4Cipher(newKeyBytes, 0, keyLength);
			rc4.crypt(outbuf, outbuf);
		}

		return computeKeyR3(outbuf);
	}

	
	/**
	 * Null before authentication succeeds, or when the writing constructor got no passwords.
	 */
	public byte[] getEncryptionKey() {
		return encryptionKey;
	}

}
