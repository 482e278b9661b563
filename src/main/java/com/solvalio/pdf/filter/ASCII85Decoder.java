package com.solvalio.pdf.filter;

import com.solvalio.pdf.PDFException;

import java.io.ByteArrayOutputStream;

/**
 * Decodes ASCII85 text into bytes. Each group of five characters from '!' to 'u' gives four bytes,
 * big-endian.
 */
public class ASCII85Decoder {

	/**
	 * Decode a stream of bytes that is encoded using ASCII85 into the original
	 * content bytes.
	 * 
	 * @param src
	 *            encoded bytes
	 * @return decoded bytes
	 * @throws PDFException
	 *             if the stream is malformed or lacks the ~> terminator
	 */
	public byte[] decode(byte[] src) throws PDFException {

		// idx must stay declared outside the loop because the code after the loop reads it to tell
		// a break at ~> from running off the end.
		int idx; // source index
		int b; // next source byte
		int t = 0; // tuple accumulator
		// count is the number of digits in the current tuple (0-4). It is also the index into c of
		// the weight for the next digit.
		int count = 0;
		// Base-85 place weights, most significant first. For example, "!!!!\"" gives t = 1 and
		// writes bytes 00 00 00 01.
		int c[] = { 85 * 85 * 85 * 85, 85 * 85 * 85, 85 * 85, 85, 1 };

		ByteArrayOutputStream stm = new ByteArrayOutputStream();

		for (idx = 0; idx < src.length; ++idx) {
			if (src[idx] >= '!' && src[idx] <= 'u') {
				b = src[idx] - '!'; // mapped value, 0-84
				// For the largest tuples, t goes past Integer.MAX_VALUE and wraps. writeTuple only
				// shifts and masks, so the low 32 bits still come out as the right bytes.
				t += c[count++] * b;

				if (count == 5) { // we have a whole tuple
					writeTuple(t, 4, stm);
					t = 0;
					count = 0;
				}
			} else if (src[idx] == 'z') { // 4 zeroes
				// 'z' may only stand for a whole tuple. Inside a partial tuple it makes the stream
				// invalid.
				if (count != 0) {
					throw new PDFException("Invalid ASCII85 stream.");
				}
				stm.write(0);
				stm.write(0);
				stm.write(0);
				stm.write(0);
			} else if (src[idx] == '~') { // ~>
				// A lone '~', or a '~' as the last byte, is rejected rather than ignored.
				if (!(idx + 1 < src.length && src[idx + 1] == '>')) {
					throw new PDFException("Invalid ASCII85 stream.");
				}
				break;
			}

			// any other character is ignored
		}

		// Only a break at ~> leaves idx below src.length. Input with no ~> fails here, even when
		// it is empty.
		if (idx >= src.length) { // reached eof without finding ~>
			throw new PDFException("Invalid ASCII85 stream.");
		}

		// A partial tuple of n digits (2-4) gives n-1 bytes. A single leftover digit gives no
		// bytes.
		if (count > 0) { // partial tuple remains
			count--; // one less output byte
			// Adds one unit at the last digit's place, which stands in for the missing digits.
			// Then truncating to the leading bytes does not lose a unit.
			t += c[count]; // to round up

			writeTuple(t, count, stm);
		}

		return stm.toByteArray();
	}

	/**
	 * Writes the n most significant bytes of t, from bit 24 downward. Any n outside 1-4 writes
	 * nothing.
	 */
	private void writeTuple(int t, int n, ByteArrayOutputStream stm) {
		switch (n) {
		case 4:
			stm.write((t >> 24) & 0x00ff);
			stm.write((t >> 16) & 0x00ff);
			stm.write((t >> 8) & 0x00ff);
			stm.write(t & 0x00ff);
			break;
		case 3:
			stm.write((t >> 24) & 0x00ff);
			stm.write((t >> 16) & 0x00ff);
			stm.write((t >> 8) & 0x00ff);
			break;
		case 2:
			stm.write((t >> 24) & 0x00ff);
			stm.write((t >> 16) & 0x00ff);
			break;
		case 1:
			stm.write((t >> 24) & 0x00ff);
			break;
		}
	}
}
