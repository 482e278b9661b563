package com.solvalio.pdfProcess.impl;

import com.solvalio.pdfViewer.i.hashtable.PdfEncoding;

import java.awt.Font;

import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

/**
 * Maps an AWT font to the name of one of the standard Type 1 fonts.
 */
public final class FontMapper {
	private static final PdfEncoding WIN_ANSI = PdfEncoding.forName("WinAnsiEncoding"); //$NON-NLS-1$

	private FontMapper() {
	}

	/**
	 * The base font name (Helvetica, Times or Courier in the font's style), found from the font's
	 * name and then its family; null when neither names a known font.
	 */
	public static String getBaseFontName(Font font) {
		// The font's own name is tried first; the family is the fallback, so a name such as "Arial
		// Bold" still maps.
		String family = baseFamily(font.getName());
		if (family == null)
			family = baseFamily(font.getFamily());
		if (family == null)
			return null;

		// Times names its styles Roman and Italic, while Helvetica and Courier use Oblique. For
		// example, bold italic Arial gives Helvetica-BoldOblique and plain Times gives
		// Times-Roman.
		boolean times = family.equals("Times"); //$NON-NLS-1$
		if (font.isBold() && font.isItalic())
			return family + (times ? "-BoldItalic" : "-BoldOblique"); //$NON-NLS-1$ //$NON-NLS-2$
		if (font.isBold())
			return family + "-Bold"; //$NON-NLS-1$
		if (font.isItalic())
			return family + (times ? "-Italic" : "-Oblique"); //$NON-NLS-1$ //$NON-NLS-2$
		return times ? "Times-Roman" : family; //$NON-NLS-1$
	}

	/**
	 * The width of a WinAnsi code in the standard font of the given base name, in thousandths of
	 * the font size, from the font's AFM metrics.
	 */
	public static int getStandardWidth(String baseFontName, int code) {
		// The code is turned into a glyph name through WinAnsi, and its AFM width is looked up by
		// that name. The cast drops any fractional part of the width.
		return (int) Standard14Fonts.getAFM(baseFontName).getCharacterWidth(WIN_ANSI.getGlyphName(code));
	}

	private static String baseFamily(String name) {
		String lower = name.toLowerCase();
		// "dialog" has to match exactly, because "dialoginput" belongs to the Courier branch
		// below.
		if (lower.startsWith("arial") || lower.startsWith("helvetica") || lower.startsWith("sansserif") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				|| lower.equals("dialog")) //$NON-NLS-1$
			return "Helvetica"; //$NON-NLS-1$
		if (lower.startsWith("times") || lower.equals("serif")) //$NON-NLS-1$ //$NON-NLS-2$
			return "Times"; //$NON-NLS-1$
		if (lower.startsWith("courier") || lower.equals("monospaced") || lower.equals("dialoginput")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return "Courier"; //$NON-NLS-1$
		return null;
	}
}
