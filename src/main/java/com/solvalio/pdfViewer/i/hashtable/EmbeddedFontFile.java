package com.solvalio.pdfViewer.i.hashtable;

import org.apache.fontbox.FontBoxFont;
import org.apache.fontbox.cff.CFFCIDFont;
import org.apache.fontbox.cff.CFFFont;
import org.apache.fontbox.cff.CFFParser;
import org.apache.fontbox.cff.CFFType1Font;
import org.apache.fontbox.cff.Type2CharString;
import org.apache.fontbox.cmap.CMap;
import org.apache.fontbox.cmap.CMapParser;
import org.apache.fontbox.encoding.Encoding;
import org.apache.fontbox.ttf.CmapSubtable;
import org.apache.fontbox.ttf.CmapTable;
import org.apache.fontbox.ttf.GlyphData;
import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.fontbox.type1.Type1Font;
import org.apache.fontbox.util.BoundingBox;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdmodel.font.encoding.GlyphList;

import java.awt.FontFormatException;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * An embedded font program (TrueType, Type 1 or CFF), read with FontBox. Gives glyph outlines
 * in font units, y up, with their advance widths and glyph ids. Once a CMap is loaded,
 * characters are glyph ids (TrueType) or CIDs (CFF).
 */
public class EmbeddedFontFile {
	private TrueTypeFont trueType;
	private FontBoxFont namedFont;
	private CFFFont cff;
	private Encoding builtInEncoding;
	private CMap cmap;
	private Hashtable glyphs = new Hashtable();

	public EmbeddedFontFile(InputStream data, int length) throws IOException, FontFormatException {
		byte[] bytes = read(data, length);
		// The first four bytes as a big-endian number. Input shorter than four bytes gives 0,
		// which neither TrueType tag matches.
		int tag = bytes.length < 4 ? 0
				: (bytes[0] & 0xFF) << 24 | (bytes[1] & 0xFF) << 16 | (bytes[2] & 0xFF) << 8 | (bytes[3] & 0xFF);

		// 0x00010000 and 'true' are the two sfnt tags a TrueType program starts with.
		if (tag == 0x00010000 || tag == 0x74727565) { // 'true'
			trueType = new TTFParser(true).parse(new RandomAccessReadBuffer(bytes));
		} else if ((bytes.length > 1 && bytes[0] == '%' && bytes[1] == '!') || (bytes.length > 1 && (bytes[0] & 0xFF) == 0x80 && bytes[1] == 1)) {
			// A text Type 1 program starts with "%!" and is split here at eexec. A binary PFB file
			// starts with 0x80 0x01, and FontBox splits it by its segment headers.
			Type1Font type1 = bytes[0] == '%' ? createType1(bytes) : Type1Font.createWithPFB(bytes);
			namedFont = type1;
			builtInEncoding = type1.getEncoding();
		} else if (bytes.length > 0 && bytes[0] == 1) {
			// A CFF program starts with major version 1. Only the first font of the set is used.
			cff = (CFFFont) new CFFParser().parse(new RandomAccessReadBuffer(bytes)).get(0);
			// A CID-keyed CFF font leaves namedFont null. Its glyphs are found by CID in
			// loadGlyph, before namedFont is ever used.
			if (cff instanceof CFFType1Font) {
				namedFont = cff;
				builtInEncoding = ((CFFType1Font) cff).getEncoding();
			}
		} else
			throw new FontFormatException("Unknown font program format."); //$NON-NLS-1$
	}

	/**
	 * A multiple master font is read as its default instance.
	 */
	public EmbeddedFontFile(InputStream data, int length, boolean multipleMaster) throws IOException, FontFormatException {
		// The multipleMaster flag changes nothing; the font is read as usual.
		this(data, length);
	}

	/**
	 * Reads at most length bytes, or all of them when length is not positive.
	 */
	private static byte[] read(InputStream data, int length) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// A length of zero or less reads to the end of the stream.
		int limit = length > 0 ? length : Integer.MAX_VALUE;
		int n;
		// The loop stops at the limit, or at the first read that returns 0 or -1. Each read asks
		// for no more than the bytes left under the limit.
		while (out.size() < limit && (n = data.read(buffer, 0, Math.min(buffer.length, limit - out.size()))) > 0)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	/**
	 * Splits a Type 1 program into its clear text part, up to "eexec" and its line end, and its
	 * encrypted part.
	 */
	private static Type1Font createType1(byte[] bytes) throws IOException {
		// ISO-8859-1 maps each byte to one char, so indexes in text are byte offsets.
		String text = new String(bytes, "ISO-8859-1"); //$NON-NLS-1$
		int end = text.indexOf("eexec"); //$NON-NLS-1$
		if (end < 0)
			throw new IOException("No eexec section."); //$NON-NLS-1$
		// Skips the 5 letters of "eexec", then any CR and LF, so the encrypted part starts at its
		// first cipher byte. For "...eexec\r\n", end stops just past the '\n'.
		end += 5;
		while (end < bytes.length && (bytes[end] == '\r' || bytes[end] == '\n'))
			end++;

		byte[] clear = new byte[end];
		byte[] encrypted = new byte[bytes.length - end];
		System.arraycopy(bytes, 0, clear, 0, end);
		System.arraycopy(bytes, end, encrypted, 0, encrypted.length);
		return Type1Font.createWithSegments(clear, encrypted);
	}

	/**
	 * Loads the CMap that turns a string's bytes into CIDs.
	 */
	public void load(InputStream cmapData) throws IOException {
		cmap = new CMapParser().parse(new RandomAccessReadBuffer(cmapData));
		// Cached glyphs were looked up under the old meaning of a character, so they must go.
		glyphs.clear();
	}

	/**
	 * The CIDs of a string's bytes (one byte a char), read through the loaded CMap; two bytes a
	 * code when there is none.
	 */
	public char[] toCids(char[] bytes) {
		// Only the low 8 bits of each char are kept as the byte.
		byte[] data = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++)
			data[i] = (byte) bytes[i];

		InputStream in = new ByteArrayInputStream(data);
		StringBuffer cids = new StringBuffer();
		try {
			// For a byte array stream, available() is the count of bytes left, so the loop ends
			// exactly at the end of the data.
			while (in.available() > 0) {
				// With no CMap, codes are two bytes, high byte first: 0x01 0x02 gives 0x0102. A
				// lone last byte 0x41 gives 0x4100, because the missing read returns -1 and is
				// clamped to 0.
				if (cmap != null)
					cids.append((char) cmap.toCID(cmap.readCode(in)));
				else
					cids.append((char) (in.read() << 8 | Math.max(in.read(), 0)));
			}
		} catch (IOException e) {
			// a byte array stream does not fail
		}
		return cids.toString().toCharArray();
	}

	/**
	 * The glyph of a character.
	 */
	public GlyphOutline getGlyph(char c) throws IOException {
		// The cache is keyed by the character as passed in. load and flush clear it.
		Character key = new Character(c);
		GlyphOutline outline = (GlyphOutline) glyphs.get(key);
		if (outline == null) {
			outline = loadGlyph(c);
			glyphs.put(key, outline);
		}
		return outline;
	}

	private GlyphOutline loadGlyph(char c) throws IOException {
		if (trueType != null) {
			// With a CMap loaded, the character is already a glyph id. Without one, it is looked
			// up in the font's own cmap.
			int gid = cmap != null ? c : glyphId(c);
			GlyphData glyph = trueType.getGlyph().getGlyph(gid);
			// An id with no glyph data gives an empty path, still with that id's advance width.
			GeneralPath path = glyph != null ? glyph.getPath() : new GeneralPath();
			return new GlyphOutline(path, trueType.getAdvanceWidth(gid), gid);
		}

		if (cff instanceof CFFCIDFont) {
			// Here the character is a CID.
			Type2CharString glyph = ((CFFCIDFont) cff).getType2CharString(c);
			return new GlyphOutline(glyph.getPath(), glyph.getWidth(), glyph.getGID());
		}

		// Otherwise the character is taken as Unicode and named through the Adobe glyph list. The
		// stored glyph id is the character itself.
		String glyphName = GlyphList.getAdobeGlyphList().codePointToName(c);
		// If the font has no glyph of that name, the built-in encoding's name for the code is
		// tried instead.
		if (!namedFont.hasGlyph(glyphName) && builtInEncoding != null && builtInEncoding.getName(c) != null)
			glyphName = builtInEncoding.getName(c);
		return new GlyphOutline(namedFont.getPath(glyphName), (int) namedFont.getWidth(glyphName), c);
	}

	/**
	 * The glyph id of a character through the font's cmap: Windows Unicode, then Windows symbol
	 * (also at 0xF000 and up), then Macintosh Roman.
	 */
	private int glyphId(char c) throws IOException {
		// With no cmap table, the character itself is the glyph id.
		CmapTable cmaps = trueType.getCmap();
		if (cmaps == null)
			return c;

		int gid = 0;
		CmapSubtable table = cmaps.getSubtable(CmapTable.PLATFORM_WINDOWS, CmapTable.ENCODING_WIN_UNICODE_BMP);
		if (table != null)
			gid = table.getGlyphId(c);
		// Glyph id 0 means missing, so each later table is tried only while nothing has been
		// found.
		table = cmaps.getSubtable(CmapTable.PLATFORM_WINDOWS, CmapTable.ENCODING_WIN_SYMBOL);
		// Symbol subtables may map a code at 0xF000 plus the code: 0x41 is also looked up as
		// 0xF041. Math.max keeps whichever lookup is not 0.
		if (gid == 0 && table != null)
			gid = Math.max(table.getGlyphId(c), table.getGlyphId(0xF000 + c));
		table = cmaps.getSubtable(CmapTable.PLATFORM_MACINTOSH, CmapTable.ENCODING_MAC_ROMAN);
		if (gid == 0 && table != null)
			gid = table.getGlyphId(c);
		return gid;
	}

	/**
	 * Font units per em: from the TrueType header, 1000 for Type 1 and CFF.
	 */
	public int getUnitsPerEm() {
		// If the TrueType header fails to read, 1000 is used, as for Type 1 and CFF.
		try {
			if (trueType != null)
				return trueType.getUnitsPerEm();
		} catch (IOException e) {
			// fall through to the Type 1 value
		}
		return 1000;
	}

	/**
	 * The font's bounding box in font units.
	 */
	public Rectangle2D getBounds() {
		try {
			BoundingBox box = trueType != null ? trueType.getFontBBox() : cff != null ? cff.getFontBBox() : namedFont.getFontBBox();
			return new Rectangle2D.Double(box.getLowerLeftX(), box.getLowerLeftY(), box.getWidth(), box.getHeight());
		} catch (IOException e) {
			// If the box cannot be read, a square of one em from the origin is returned.
			return new Rectangle2D.Double(0, 0, getUnitsPerEm(), getUnitsPerEm());
		}
	}

	/**
	 * Drops the glyphs read so far.
	 */
	void flush() {
		glyphs.clear();
	}

	/**
	 * New content starts: nothing read before it is kept.
	 */
	void visitContentNode(ContentNode node) {
		// Every new content node empties the glyph cache.
		flush();
	}

	/**
	 * Decodes len bytes of a decrypted Type 1 charstring, after its depth (lenIV) random bytes,
	 * into out from outOff: each number as its value, each operator with bit bitCount set (an
	 * escaped operator as 32 plus its second byte). Returns the count of values.
	 */
	static int compress(byte[] data, int len, int depth, short[] out, int outOff, int bitCount) {
		// Reading starts at depth, so the first lenIV bytes are skipped. Multi-byte numbers read
		// past i without checking len, so data must hold them. out needs room for one value per
		// decoded item.
		int count = 0;
		for (int i = depth; i < len; i++) {
			int v = data[i] & 0xFF;
			int value;
			// One byte v from 32 to 246 stands for v - 139: 139 gives 0, 32 gives -107, 246 gives
			// 107. Bytes 247 to 250 add a second byte w: (v - 247) * 256 + w + 108, so 247 0 gives
			// 108 and 250 255 gives 1131. Bytes 251 to 254 give the negatives, so 251 0 gives
			// -108.
			if (v >= 32 && v <= 246)
				value = v - 139;
			else if (v >= 247 && v <= 250)
				value = (v - 247) * 256 + (data[++i] & 0xFF) + 108;
			else if (v >= 251 && v <= 254)
				value = -(v - 251) * 256 - (data[++i] & 0xFF) - 108;
			else if (v == 255) {
				// Byte 255 is followed by a 32-bit big-endian integer. Only its low 16 bits
				// survive the cast to short.
				value = (data[i + 1] & 0xFF) << 24 | (data[i + 2] & 0xFF) << 16 | (data[i + 3] & 0xFF) << 8 | (data[i + 4] & 0xFF);
				i += 4;
			} else if (v == 12)
				value = (1 << bitCount) | (32 + (data[++i] & 0xFF));
			else
				value = (1 << bitCount) | v;
			// bitCount must be below 16, or the operator flag is lost in the cast to short. For
			// example, escape 12 followed by 6 is stored as 38 with the flag bit set.
			out[outOff + count++] = (short) value;
		}
		return count;
	}
}
