package com.solvalio.pdfViewer.i.hashtable;

import java.awt.geom.GeneralPath;

/**
 * Holds a glyph's outline path with its advance width and glyph id, stored as given.
 */
public class GlyphOutline {
	/**
	 * The path is kept and returned as the same object. Changing it changes the glyph cached by
	 * EmbeddedFontFile.
	 */
	private GeneralPath path;
	private int advanceWidth;
	private int glyphId;

	public GlyphOutline(GeneralPath path, int advanceWidth, int glyphId) {
		this.path = path;
		this.advanceWidth = advanceWidth;
		this.glyphId = glyphId;
	}

	public GeneralPath getPath() {
		return path;
	}

	public int getGlyphId() {
		return glyphId;
	}

	public int getAdvanceWidth() {
		return advanceWidth;
	}
}
