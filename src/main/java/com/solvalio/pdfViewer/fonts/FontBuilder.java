package com.solvalio.pdfViewer.fonts;

import com.solvalio.pdfViewer.i.hashtable.PdfEncoding;

import java.awt.Font;

/**
 * Makes fonts that are not embedded from the system's fonts: the standard 14 and their common
 * aliases by name, anything else from the descriptor's flags.
 */
public class FontBuilder {
	// Descriptor flags
	private static final int FIXED_PITCH = 1;
	private static final int SERIF = 1 << 1;
	private static final int ITALIC = 1 << 6;
	private static final int FORCE_BOLD = 1 << 18;

	private FontBuilder() {
	}

	/**
	 * @return the font, or null when the name is not one of the known families
	 */
	public static FontObject build(String baseFont, float size, PdfEncoding enc) {
		// a subset font's name starts with six letters and a plus sign
		String name = baseFont.length() > 7 && baseFont.charAt(6) == '+' ? baseFont.substring(7) : baseFont;
		String lower = name.toLowerCase();

		String family;
		if (lower.startsWith("helvetica") || lower.startsWith("arial")) //$NON-NLS-1$ //$NON-NLS-2$
			family = Font.SANS_SERIF;
		else if (lower.startsWith("times")) //$NON-NLS-1$
			family = Font.SERIF;
		else if (lower.startsWith("courier")) //$NON-NLS-1$
			family = Font.MONOSPACED;
		else if (lower.startsWith("symbol")) { //$NON-NLS-1$
			// Symbol and ZapfDingbats bring their own encoding only when none was given.
			family = Font.SERIF;
			if (enc == null)
				enc = PdfEncoding.forName("Symbol"); //$NON-NLS-1$
		} else if (lower.startsWith("zapfdingbats")) { //$NON-NLS-1$
			family = Font.DIALOG;
			if (enc == null)
				enc = PdfEncoding.forName("ZapfDingbats"); //$NON-NLS-1$
		} else
			return null;

		int style = Font.PLAIN;
		// Style words may appear anywhere in the name, so "Times-BoldItalic" gets both bold and
		// italic.
		if (lower.indexOf("bold") >= 0) //$NON-NLS-1$
			style |= Font.BOLD;
		if (lower.indexOf("italic") >= 0 || lower.indexOf("oblique") >= 0) //$NON-NLS-1$ //$NON-NLS-2$
			style |= Font.ITALIC;

		// The Font constructor takes only an int size, so deriveFont sets the float size and keeps
		// fractional sizes.
		return new AwtFont(new Font(family, style, 1).deriveFont(size), baseFont, enc);
	}

	/**
	 * Picks a system font that fits the descriptor's flags; never null.
	 */
	public static FontObject build(String baseFont, int flags, float size, PdfEncoding enc) {
		String family = Font.SANS_SERIF;
		// Fixed pitch wins over serif when both flags are set.
		if ((flags & FIXED_PITCH) != 0)
			family = Font.MONOSPACED;
		else if ((flags & SERIF) != 0)
			family = Font.SERIF;

		int style = Font.PLAIN;
		// Bold comes from either the ForceBold flag or the word "bold" in the name.
		if ((flags & FORCE_BOLD) != 0 || baseFont.toLowerCase().indexOf("bold") >= 0) //$NON-NLS-1$
			style |= Font.BOLD;
		if ((flags & ITALIC) != 0)
			style |= Font.ITALIC;

		return new AwtFont(new Font(family, style, 1).deriveFont(size), baseFont, enc);
	}
}
