package com.solvalio.pdfViewer.fonts;

import com.solvalio.pdfViewer.content.TextState;
import com.solvalio.pdfViewer.i.hashtable.EmbeddedFontFile;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Point2D;

/**
 * A descendant font of a Type 0 font. The string's bytes are read as codes through the CMap
 * loaded into the font program, each code gives a CID, and the CID gives the glyph.
 */
public class CidFont extends TrueTypeFont {
	private StringBuffer cidToGid;
	private CidWidthTable widthTable;

	/**
	 * @param cidToGid one char per CID holding its glyph id, or null when they are the same
	 */
	public CidFont(EmbeddedFontFile font, double fontSize, String name, StringBuffer cidToGid) {
		super(font, fontSize, name, null);
		this.cidToGid = cidToGid;
	}

	/**
	 * @param dw in thousandths of an em
	 */
	public void setDefaultWidth(int dw) {
		// For example, dw 1000 at font size 12 gives a default width of 12.
		defaultWidth = dw * getWidthScale();
	}

	public void setWidths(int firstChar, int lastChar, CidWidthTable table) {
		this.firstChar = firstChar;
		this.lastChar = lastChar;
		this.widthTable = table;
	}

	public double getCharWidth(char cid, double advance) {
		// When a W table is set, it decides every width, ignoring firstChar and lastChar. Its own
		// default covers CIDs it lacks.
		if (widthTable != null)
			return widthTable.getWidth(cid);
		return super.getCharWidth(cid, advance);
	}

	/**
	 * Maps CIDs to glyph ids.
	 */
	protected char[] mapChars(char[] cids) {
		if (cidToGid == null)
			return cids;

		char[] gids = new char[cids.length];
		for (int i = 0; i < cids.length; i++)
			gids[i] = cids[i] < cidToGid.length() ? cidToGid.charAt(cids[i]) : 0;
		return gids;
	}

	public double drawText(char[] text, Graphics2D g, TextState gs, Paint fillPaint, Paint strokePaint, Stroke stroke) {
		// The string's bytes are turned into CIDs here, so the superclass receives CIDs, not raw
		// codes.
		return super.drawText(fontProgram.toCids(text), g, gs, fillPaint, strokePaint, stroke);
	}

	public Point2D measureText(char[] text, TextState gs) {
		return super.measureText(fontProgram.toCids(text), gs);
	}
}
