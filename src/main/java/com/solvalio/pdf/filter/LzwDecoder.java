/*
 * Decodes the whole stream in one decode() call. decodeCodes pulls variable-length codes through
 * readCode from the inherited input buffer and rebuilds the LZW table as it goes. undoPredictor
 * then reverses any predictor. The result replaces outputBuffer, so read() hands it out and then
 * returns -1.
 */
package com.solvalio.pdf.filter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Decodes PDF LZWDecode data: codes of 9 to 12 bits, most significant bit first, 256 clears the
 * table and 257 ends the data. A TIFF (2) or PNG (10 and up) predictor is undone afterwards.
 */
public class LzwDecoder extends BaseFilterDecoder {
	private static final int CLEAR_TABLE = 256;
	private static final int END_OF_DATA = 257;

	private int predictor;
	private int colors;
	private int bitsPerComponent;
	private int rowLength;
	private int earlyChange;

	private int bitBuffer;
	private int bitCount;

	public LzwDecoder(byte[] data, int predictor, int columns, int colors, int bitsPerComponent,
			int earlyChange) {
		// An output buffer of size 0 leaves outputPos equal to outputEnd, so the first read()
		// calls decode(); input is pulled in 2048-byte pieces.
		super(new ByteArrayInputStream(data), 2048, 0, 0, null);
		this.predictor = predictor;
		this.colors = colors;
		this.bitsPerComponent = bitsPerComponent;
		// Bytes per row, rounded up; for example 5 columns, 3 colors and 8 bits give (120 + 7) / 8
		// = 15.
		this.rowLength = (columns * colors * bitsPerComponent + 7) / 8;
		this.earlyChange = earlyChange;
	}

	/**
	 * Decodes the whole stream into the output buffer.
	 */
	public void decode() {
		byte[] decoded = undoPredictor(decodeCodes());

		outputBuffer = decoded;
		outputPos = 0;
		outputEnd = decoded.length;
		// With endOfData set, read() returns -1 once this buffer is drained and never calls
		// decode() again.
		endOfData = true;
	}

	/**
	 * Undoes the TIFF or PNG predictor of decoded data; Flate data shares it.
	 */
	public byte[] undoPredictor(byte[] decoded) {
		if (predictor >= 10)
			return undoPngPredictor(decoded);
		else if (predictor == 2)
			undoTiffPredictor(decoded);
		return decoded;
	}

	private byte[] decodeCodes() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[][] table = new byte[4096][];
		for (int i = 0; i < 256; i++)
			table[i] = new byte[] { (byte) i };
		// Codes 256 and 257 are reserved, so the first new table entry is 258.
		int nextCode = 258;
		int codeLength = 9;
		byte[] previous = null;

		for (int code = readCode(codeLength); code != -1 && code != END_OF_DATA; code = readCode(codeLength)) {
			if (code == CLEAR_TABLE) {
				nextCode = 258;
				codeLength = 9;
				previous = null;
				continue;
			}

			byte[] entry;
			// A known code gives its entry; a code equal to nextCode is one being defined right
			// now, whose entry is the previous string plus that string's own first byte.
			if (code < nextCode && table[code] != null)
				entry = table[code];
			else if (code == nextCode && previous != null)
				entry = append(previous, previous[0]);
			else
				break; // a code that can't occur: the data is damaged

			out.write(entry, 0, entry.length);

			// No entry is added right after a clear, since previous is null there; the table never
			// grows past 4096 codes.
			if (previous != null && nextCode < 4096)
				table[nextCode++] = append(previous, entry[0]);
			previous = entry;

			// With earlyChange 1, the width grows one code early: once nextCode reaches 511, 511 +
			// 1 >= 512 switches to 10 bits.
			if (nextCode + earlyChange >= (1 << codeLength) && codeLength < 12)
				codeLength++;
		}

		return out.toByteArray();
	}

	private int readCode(int codeLength) {
		while (bitCount < codeLength) {
			if (bufferPos >= bufferLength && !fillBuffer())
				return -1;
			// Bytes are shifted in most significant bit first; bits above bitCount are masked off
			// when the code is taken.
			bitBuffer = (bitBuffer << 8) | (inputBuffer[bufferPos++] & 0xFF);
			bitCount += 8;
		}
		// For example, 16 buffered bits and a 9-bit code leave 7 bits and return the top 9.
		bitCount -= codeLength;
		return (bitBuffer >> bitCount) & ((1 << codeLength) - 1);
	}

	private static byte[] append(byte[] bytes, byte b) {
		byte[] result = new byte[bytes.length + 1];
		System.arraycopy(bytes, 0, result, 0, bytes.length);
		result[bytes.length] = b;
		return result;
	}

	/**
	 * Each row starts with its PNG filter type: 0 none, 1 sub, 2 up, 3 average, 4 Paeth.
	 */
	private byte[] undoPngPredictor(byte[] data) {
		// Bytes per pixel, at least 1; for 3 colors of 8 bits that is 3.
		int bpp = Math.max(1, colors * bitsPerComponent / 8);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The zeroed prior row makes "up" 0 for the first row.
		byte[] prior = new byte[rowLength];
		byte[] row = new byte[rowLength];

		// Each row takes 1 + rowLength bytes; a trailing partial row is dropped.
		for (int pos = 0; pos + 1 + rowLength <= data.length; pos += 1 + rowLength) {
			int type = data[pos];
			System.arraycopy(data, pos + 1, row, 0, rowLength);

			for (int i = 0; i < rowLength; i++) {
				int left = i >= bpp ? row[i - bpp] & 0xFF : 0;
				int up = prior[i] & 0xFF;
				int upLeft = i >= bpp ? prior[i - bpp] & 0xFF : 0;
				int add;
				switch (type) {
				case 1:
					add = left;
					break;
				case 2:
					add = up;
					break;
				case 3:
					add = (left + up) / 2;
					break;
				case 4:
					add = paeth(left, up, upLeft);
					break;
				default:
					add = 0;
					break;
				}
				// The byte cast makes the sum wrap modulo 256.
				row[i] = (byte) (row[i] + add);
			}

			out.write(row, 0, rowLength);
			// Swapping the arrays makes the decoded row the prior one without copying.
			byte[] t = prior;
			prior = row;
			row = t;
		}

		return out.toByteArray();
	}

	private static int paeth(int left, int up, int upLeft) {
		int p = left + up - upLeft;
		int pa = Math.abs(p - left);
		int pb = Math.abs(p - up);
		int pc = Math.abs(p - upLeft);

		// Ties go to left, then to up.
		if (pa <= pb && pa <= pc)
			return left;
		else if (pb <= pc)
			return up;
		else
			return upLeft;
	}

	/**
	 * TIFF predictor 2: each 8-bit component is stored as its difference from the one before.
	 */
	private void undoTiffPredictor(byte[] data) {
		// Each row restarts; the first colors bytes are kept, and every later byte adds the byte
		// colors places before it.
		for (int start = 0; start < data.length; start += rowLength)
			for (int i = start + colors; i < Math.min(start + rowLength, data.length); i++)
				data[i] = (byte) (data[i] + data[i - colors]);
	}
}
