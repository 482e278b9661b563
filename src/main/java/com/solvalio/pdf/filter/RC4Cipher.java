package com.solvalio.pdf.filter;

/**
 * A RC4Cipher class is used to encrypt and decrypt data using the RC4 cipher
 * algorithm. Both encryption and decryption are the same operation, so the
 * crypt method is used to perform both operations.
 */
public class RC4Cipher implements Cloneable {
	/**
	 * state is the 256-byte permutation. x and y are its two running indices and are always kept
	 * in 0-255.
	 */
	private byte[] state;
	private short x;
	private short y;

	/**
	 * This private constructor is used for clone.
	 * 
	 * @param pad
	 *            permutation state to copy
	 * @throws CloneNotSupportedException
	 */
	private RC4Cipher(byte[] pad) throws CloneNotSupportedException {
		// The permutation is copied, so the clone and the source never share an array. The indices
		// restart at 0.
		this.state = pad.clone();
		x = 0;
		y = 0;
	}

	/**
	 * Construct a RC4Cipher with the specified key.
	 * 
	 * @param key
	 *            byte array of key to use.
	 * @param startPos
	 *            starting position to use
	 * @param keyLen
	 *            the key length
	 */
	public RC4Cipher(byte[] key, int startPos, int keyLen) {
		// Key scheduling. keyLen must be at least 1, and key must hold keyLen bytes starting at
		// startPos.
		this.state = new byte[256];
		this.x = 0;
		this.y = 0;

		for (int i = 0; i < 256; i++)
			state[i] = (byte) i;

		for (int i = 0; i < 256; i++) {
			byte acc = state[i];
			// Key bytes and state bytes are signed, so the sum can be negative. The mask on the
			// next line brings y back into 0-255.
			y += key[startPos + x] + acc;
			y = (short) (y & 0xFF);
			state[i] = state[y];
			state[y] = acc;
			// During scheduling, x is reused as the position within the key and wraps after keyLen
			// bytes. This lets keys shorter than 256 bytes repeat.
			if (++x >= keyLen)
				x = 0;
		}

		// Both indices are reset so that output starts at the beginning of the keystream.
		x = 0;
		y = 0;
	}

	/**
	 * Perform RC4Cipher operation (encryption or decryption) on the whole
	 * input array.
	 * 
	 * @param in
	 *            byte array to encrypt or decrypt.
	 * @param out
	 *            byte array to receive encrypted or decrypted data.
	 */
	public void crypt(byte[] in, byte[] out) {
		// out must be at least as long as in.
		crypt(in, 0, out, 0, in.length);
	}

	/**
	 * Perform RC4Cipher operation (encryption or decryption).
	 * 
	 * @param in
	 *            byte array to encrypt or decrypt.
	 * @param out
	 *            byte array to receive encrypted or decrypted data.
	 * @param length
	 *            number of bytes to encrypt or decrypt.
	 */
	public void crypt(byte[] in, byte[] out, int length) {
		crypt(in, 0, out, 0, length);
	}

	/**
	 * Perform RC4Cipher operation (encryption or decryption).
	 * 
	 * @param in
	 *            byte array to encrypt or decrypt.
	 * @param inOffset
	 *            position in "in" array to start encrypt/decrypt.
	 * @param out
	 *            byte array to receive encrypted or decrypted data starting at
	 *            offset "outOffset" within this array.
	 * @param outOffset
	 *            position in "out" array to start putting encrypted/decrypted data.
	 * @param length
	 *            number of bytes to encrypt or decrypt.
	 */
	public synchronized void crypt(byte[] in, int inOffset, byte[] out, int outOffset, int length) {
		// The method is synchronized because every byte changes state, x and y. Without that, two
		// threads sharing one cipher would corrupt the keystream. in and out may be the same array
		// at the same offsets.
		byte xorIndex;
		while (length-- > 0) {
			x = (short) (x + 1 & 0xFF);
			xorIndex = state[x];
			y += xorIndex;
			y = (short) (y & 0xFF);
			state[x] = state[y];
			state[y] = xorIndex;
			// Encryption and decryption are the same XOR. Calls carry on from where the last call
			// stopped, so splitting the data across calls gives the same result as a single call.
			out[outOffset++] = (byte) (in[inOffset++] ^ state[(xorIndex + state[x]) & 0xff]);
		}
	}

	/**
	 * The copy has the current permutation but x and y set to 0.
	 */
	public Object clone() throws CloneNotSupportedException {
		return new RC4Cipher(state);
	}
}
