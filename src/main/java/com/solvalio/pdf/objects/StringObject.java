package com.solvalio.pdf.objects;

import com.solvalio.pdf.parser.CharUtil;
import com.solvalio.pdf.parser.PdfWriter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Class to represent a String primitive
 *
 */
public class StringObject extends PdfObject {
	/**
	 * One byte per char when read from a file; after decodeText it may hold text chars above 0xFF.
	 */
	private char[] chars;

	/**
	 * Literal format value
	 */
	public static final int FORMAT_LITERAL = 0;
	/**
	 * Hex format value
	 */
	public static final int FORMAT_HEX = 1;

	private int format;

	/**
	 * Constructor with char array as value for this class representation
	 * @param chars char array to store
	 */
	public StringObject(char[] chars) {
		this.chars = chars;
		this.format = FORMAT_LITERAL;
	}

	/**
	 * Constructor with char array and format as values for this class representation
	 * @param chars char array to store
	 * @param format int format to store
	 */
	public StringObject(char[] chars, int format) {
		super();
		this.chars = chars;
		this.format = format;
	}

	/**
	 * Return the char array value of this object
	 * @return char array
	 */
	public char[] getChars() {
		return chars;
	}

	/**
	 * Return the String representation of this object
	 * @return String
	 */
	public String getString() {
		return new String(chars);
	}

	/**
	 * Returns the char array of this class
	 * @return char array
	 */
	public Object toJavaObject() {
		return chars;
	}

	/**
	 * The chars run through the RC4 of the object with the given number and generation, which
	 * both encrypts and decrypts.
	 */
	private static char[] crypt(char[] chars, StandardEncryption transform, int num, int gen) {
		return CharUtil.toChars(transform.encryptData(num, gen, CharUtil.toBytes(chars)));
	}

	/**
	 * Decrypt the string with the number and generation of the object that holds it; decrypted
	 * UTF-16 text is decoded as the parser decodes a clear one.
	 */
	public void applyTransform(StandardEncryption transform, int num, int gen) {
		chars = decodeText(crypt(chars, transform, num, gen));
	}

	/**
	 * Bytes, one in each char, that start with the FE FF byte order mark are UTF-16 text and
	 * come back decoded; others come back as they are.
	 */
	public static char[] decodeText(char[] chars) {
		// Needs both mark chars; the UTF-16 decoder drops the mark, so it is not in the result.
		if (chars.length > 1 && chars[0] == (char) 0xFE && chars[1] == (char) 0xFF)
			return Charset.forName("UTF-16").decode(ByteBuffer.wrap(CharUtil.toBytes(chars))).toString().toCharArray(); //$NON-NLS-1$
		return chars;
	}

	public void writeTo(PdfWriter out) throws IOException {
		// Local copies, so writing never changes the stored text or format.
		char[] chars = this.chars;
		int format = this.format;
		// text with a char past one byte, such as decoded UTF-16 text, is written as the hex
		// UTF-16 string that the parser decodes
		for (int i = 0; i < chars.length; i++)
			if (chars[i] > 0xFF) {
				// UTF-16 encodes big-endian behind a FE FF mark, so decodeText reads it back.
				chars = CharUtil.toChars(new String(chars).getBytes("UTF-16")); //$NON-NLS-1$
				format = FORMAT_HEX;
				break;
			}
		// in an encrypted file, a string is encrypted with the number of the object being written
		if (out.getEncryption() != null && out.getObjectNumber() != 0)
			chars = crypt(chars, out.getEncryption(), out.getObjectNumber(), 0);
		// Parentheses, backslash and the listed controls are escaped; other chars go out as their
		// low byte, which the check above keeps within 0xFF.
		if (format == FORMAT_LITERAL) {
			out.getStream().write('(');
			for (int i = 0; i < chars.length; i++) {
				char ch = chars[i];
				switch (ch) {
				case '(':
				case ')':
				case '\\':
					out.getStream().write('\\');
					out.getStream().write(ch);
					break;

				case '\n':
					out.getStream().writeString("\\n");
					break;
				case '\r':
					out.getStream().writeString("\\r");
					break;
				case '\t':
					out.getStream().writeString("\\t");
					break;
				case '\b':
					out.getStream().writeString("\\b");
					break;
				case '\f':
					out.getStream().writeString("\\f");
					break;
				default: {
					out.getStream().write((byte) ch);
					break;
				}
				}
			}
			out.getStream().write(')');
		} else {
			out.getStream().write('<');
			for (int i = 0; i < chars.length; i++) {
				// Each byte as two lower-case hex digits, e.g. 0x0A as 0a.
				int ch = chars[i] & 0xFF; // unsigned byte
				if (ch < 0x10) {
					out.getStream().write('0');
					out.getStream().writeString(Integer.toHexString(ch));
				} else {
					out.getStream().writeString(Integer.toHexString(ch));
				}
			}
			out.getStream().write('>');
		}
	}

}
