package com.solvalio.pdfViewer.i.hashtable;

import org.apache.pdfbox.pdmodel.font.encoding.Encoding;
import org.apache.pdfbox.pdmodel.font.encoding.GlyphList;
import org.apache.pdfbox.pdmodel.font.encoding.MacExpertEncoding;
import org.apache.pdfbox.pdmodel.font.encoding.MacRomanEncoding;
import org.apache.pdfbox.pdmodel.font.encoding.StandardEncoding;
import org.apache.pdfbox.pdmodel.font.encoding.SymbolEncoding;
import org.apache.pdfbox.pdmodel.font.encoding.WinAnsiEncoding;
import org.apache.pdfbox.pdmodel.font.encoding.ZapfDingbatsEncoding;

import java.util.Hashtable;

/**
 * A single-byte encoding: for each code 0-255 its character and its glyph name.
 */
public class PdfEncoding implements Cloneable {
	/**
	 * Glyph name -> Integer character, for the names of the standard encodings.
	 */
	public static Hashtable glyphCodes = new Hashtable();

	/**
	 * Maps each name to one shared PdfEncoding. forName hands out that instance, not a copy.
	 */
	private static Hashtable encodings = new Hashtable();

	private String name;
	/**
	 * A code with no glyph name keeps the code itself as its character.
	 */
	private char[] characters = new char[256];
	private String[] glyphNames = new String[256];

	static {
		// Every add also fills glyphCodes. When two encodings use the same glyph name, the later
		// put overwrites the earlier one.
		add("StandardEncoding", StandardEncoding.INSTANCE, GlyphList.getAdobeGlyphList()); //$NON-NLS-1$
		add("WinAnsiEncoding", WinAnsiEncoding.INSTANCE, GlyphList.getAdobeGlyphList()); //$NON-NLS-1$
		add("MacRomanEncoding", MacRomanEncoding.INSTANCE, GlyphList.getAdobeGlyphList()); //$NON-NLS-1$
		add("MacExpertEncoding", MacExpertEncoding.INSTANCE, GlyphList.getAdobeGlyphList()); //$NON-NLS-1$
		add("Symbol", SymbolEncoding.INSTANCE, GlyphList.getAdobeGlyphList()); //$NON-NLS-1$
		// ZapfDingbats names are resolved through its own glyph list, not the Adobe one.
		add("ZapfDingbats", ZapfDingbatsEncoding.INSTANCE, GlyphList.getZapfDingbats()); //$NON-NLS-1$

		// Identity has no glyph names; each code is its own character.
		PdfEncoding identity = new PdfEncoding("identity"); //$NON-NLS-1$
		for (int i = 0; i < 256; i++)
			identity.characters[i] = (char) i;
		encodings.put(identity.name, identity);
	}

	private static void add(String name, Encoding table, GlyphList glyphList) {
		PdfEncoding encoding = new PdfEncoding(name);
		for (int code = 0; code < 256; code++) {
			// A code missing from the table's map gets no name, so it falls through to the code
			// itself.
			String glyphName = table.getCodeToNameMap().containsKey(new Integer(code)) ? table.getName(code) : null;
			String unicode = glyphName != null ? glyphList.toUnicode(glyphName) : null;
			// Only the first char of the Unicode string is kept.
			if (unicode != null) {
				encoding.addGlyph(code, unicode.charAt(0), glyphName);
				glyphCodes.put(glyphName, new Integer(unicode.charAt(0)));
			} else
				encoding.characters[code] = (char) code;
		}
		encodings.put(name, encoding);
	}

	private PdfEncoding(String name) {
		this.name = name;
	}

	/**
	 * One of StandardEncoding, WinAnsiEncoding, MacRomanEncoding, MacExpertEncoding, Symbol,
	 * ZapfDingbats and identity; null for any other name. Clone it before changing it.
	 */
	public static PdfEncoding forName(String name) {
		return (PdfEncoding) encodings.get(name);
	}

	/**
	 * The character of a glyph name that is not in glyphCodes: uniXXXX, uXXXX[XX], a
	 * one-character name, any name of the Adobe glyph list, or a number after a letter or two
	 * (g12, cid12); 0 when there is none.
	 */
	public static int codeOf(String glyphName) {
		try {
			// Only the four hex digits after "uni" are read: "uni00410042" gives 0x41.
			if (glyphName.startsWith("uni") && glyphName.length() >= 7) //$NON-NLS-1$
				return Integer.parseInt(glyphName.substring(3, 7), 16);
			// "u" must be followed by 4 to 6 hex digits: "u1F600" gives 0x1F600. A short "uni41"
			// also lands here, fails to parse as "ni41", and falls through to the other rules.
			if (glyphName.startsWith("u") && glyphName.length() >= 5 && glyphName.length() <= 7) //$NON-NLS-1$
				return Integer.parseInt(glyphName.substring(1), 16);
		} catch (NumberFormatException e) {
			// not a Unicode name; try the others
		}
		// A name of one character stands for that character, so "A" gives 'A'.
		if (glyphName.length() == 1)
			return glyphName.charAt(0);

		String unicode = GlyphList.getAdobeGlyphList().toUnicode(glyphName);
		if (unicode != null)
			return unicode.charAt(0);

		// digits counts the leading letters, not digits.
		int digits = 0;
		while (digits < glyphName.length() && Character.isLetter(glyphName.charAt(digits)))
			digits++;
		// One to three letters followed by a number: "g12" and "cid12" give 12. "a12b" fails to
		// parse and gives 0.
		if (digits > 0 && digits <= 3 && digits < glyphName.length())
			try {
				return Integer.parseInt(glyphName.substring(digits));
			} catch (NumberFormatException e) {
				// no number after the letters
			}
		return 0;
	}

	public Object clone() {
		try {
			PdfEncoding copy = (PdfEncoding) super.clone();
			// The arrays are copied, so changes to a clone leave the shared encoding alone.
			copy.characters = (char[]) characters.clone();
			copy.glyphNames = (String[]) glyphNames.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}

	public void addGlyph(int code, char unicode, String glyphName) {
		// Codes outside 0 to 255 are ignored.
		if (code >= 0 && code < 256) {
			characters[code] = unicode;
			glyphNames[code] = glyphName;
		}
	}

	public String getName() {
		return name;
	}

	public void setDifferencesName(String name) {
		this.name = name;
	}

	/**
	 * The character of each code 0-255.
	 */
	public char[] getCharacters() {
		// Returns the live array; writing into it changes this encoding.
		return characters;
	}

	/**
	 * The glyph name of a code; null when the encoding names none.
	 */
	public String getGlyphName(int code) {
		return code >= 0 && code < 256 ? glyphNames[code] : null;
	}

	/**
	 * Turns codes into text.
	 */
	public String decode(char[] codes) {
		StringBuffer text = new StringBuffer(codes.length);
		// Codes of 256 and up are not mapped and pass through unchanged.
		for (int i = 0; i < codes.length; i++)
			text.append(codes[i] < 256 ? characters[codes[i]] : codes[i]);
		return text.toString();
	}
}
