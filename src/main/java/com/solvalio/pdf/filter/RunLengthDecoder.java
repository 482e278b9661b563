package com.solvalio.pdf.filter;

import java.io.ByteArrayOutputStream;

/**
 * Decodes PDF RunLength data made of a length byte followed by data.
 */
public class RunLengthDecoder {

	/**
	 * Decode a stream of bytes that is encoded using Run Length into the original
	 * content bytes.
	 * 
	 * @param src
	 *            encoded bytes
	 * @return decoded bytes
	 */
	public byte[] decode(byte[] src) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		for (int index = 0; index < src.length;) {
			int b = (src[index] & 0xff);
			// literal run
			if (b <= 127) {
				int count = b + 1;
				// If the literal run extends past the end of src, ByteArrayOutputStream.write
				// throws IndexOutOfBoundsException.
				baos.write(src, index + 1, count);
				// Skips the length byte and the count literal bytes. For example, length byte 2
				// copies 3 bytes and advances by 4.
				index += count + 1;
			} else if (b == 128) {
				// EOD
				break;
			} else {
				// repeat run
				int count = 257 - b;
				// If src ends right after the length byte, this throws
				// ArrayIndexOutOfBoundsException.
				byte repValue = src[index + 1];
				for (int i = 0; i < count; ++i) {
					baos.write(repValue);
				}
				index += 2;
			}
		}
		// If no 128 marker is found, decoding stops at the end of src and returns what has been
		// decoded so far.
		return baos.toByteArray();
	}
}
