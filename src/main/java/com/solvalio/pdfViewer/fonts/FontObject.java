package com.solvalio.pdfViewer.fonts;

import com.solvalio.pdfViewer.content.TextState;
import com.solvalio.pdfViewer.i.hashtable.PdfEncoding;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.font.GlyphMetrics;
import java.awt.geom.Point2D;

/**
 * A font at one size, as used to draw and measure the text of a page.
 */
public abstract class FontObject {
	protected String name;
	protected PdfEncoding encoding;

	/**
	 * Widths of the codes firstChar to lastChar in text space at the font's size; null when the
	 * font gives none.
	 */
	protected double[] widths;
	protected int firstChar;
	protected int lastChar;
	/**
	 * Width of a code outside the table, in text space; -1 when unset.
	 */
	protected double defaultWidth = -1;

	private int stemV;
	private FontDescriptor descriptor;

	public FontObject(String name, PdfEncoding encoding) {
		this.name = name;
		this.encoding = encoding;
	}

	/**
	 * Sets the widths from the font dictionary, given in thousandths of an em.
	 */
	public void setWidths(int firstChar, int lastChar, int[] widths) {
		this.firstChar = firstChar;
		this.lastChar = lastChar;
		// Any earlier table is dropped first, so a null widths array leaves no table at all.
		this.widths = null;
		if (widths != null) {
			this.widths = new double[widths.length];
			for (int i = 0; i < widths.length; i++)
				this.widths[i] = widths[i] * getWidthScale();
		}
	}

	/**
	 * The factor from the font dictionary's widths to text space.
	 */
	protected double getWidthScale() {
		return getFontSize() / 1000;
	}

	public void setStemV(int stemV) {
		this.stemV = stemV;
	}

	public void setDescriptor(FontDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	/**
	 * Maps the codes of a string to characters through the font's encoding.
	 */
	protected char[] mapChars(char[] codes) {
		if (encoding == null)
			return codes;

		char[] table = encoding.getCharacters();
		char[] mapped = new char[codes.length];
		for (int i = 0; i < codes.length; i++)
			mapped[i] = codes[i] < table.length ? table[codes[i]] : codes[i];
		return mapped;
	}

	/**
	 * The width of a code: from the widths table, else the default width, else the glyph's own
	 * advance.
	 */
	public double getCharWidth(char code, double advance) {
		// The length check also covers a widths table shorter than the firstChar to lastChar
		// range.
		if (widths != null && code >= firstChar && code <= lastChar && code - firstChar < widths.length)
			return widths[code - firstChar];

		// A default of exactly -1 counts as unset.
		if (defaultWidth != -1)
			return defaultWidth;

		return advance;
	}

	/**
	 * Falls back to the glyph's own AWT advance when neither the table nor the default applies.
	 */
	public double getCharWidth(char code, GlyphMetrics gm) {
		return getCharWidth(code, gm.getAdvance());
	}

	/**
	 * The encoding that turns the font's codes into text; null when the codes are kept.
	 */
	public PdfEncoding getDecoder() {
		return encoding;
	}

	public abstract double getFontSize();

	/**
	 * Draws the text at the origin and returns its advance.
	 */
	public abstract double drawText(char[] text, Graphics2D g, TextState gs, Paint fillPaint, Paint strokePaint, Stroke stroke);

	/**
	 * The advance (x) and height (y) of the text.
	 */
	public abstract Point2D measureText(char[] text, TextState gs);
}
