/*
 * Turns PDF font dictionaries into renderable FontObject instances and caches them per dictionary
 * and size. getFont checks the cache, then createFont dispatches on Subtype: Type3 and Type0 fonts
 * have their own builders, CID descendant subtypes used directly are rejected, and simple fonts
 * are built either from an embedded font program or by name through FontBuilder. Encodings,
 * descriptors and width arrays are read from the dictionary and attached to the font after it is
 * constructed. The instance's cache and Type3 name counter persist across calls, so one loader
 * should serve a whole document.
 */
package com.solvalio.pdfViewer.fonts;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.ArrayObject;
import com.solvalio.pdf.objects.DictionaryObject;
import com.solvalio.pdf.objects.IntegerObject;
import com.solvalio.pdf.objects.NameObject;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.StreamObject;
import com.solvalio.pdf.parser.CharUtil;
import com.solvalio.pdfViewer.content.PageRenderContext;
import com.solvalio.pdfViewer.i.hashtable.EmbeddedFontFile;
import com.solvalio.pdfViewer.i.hashtable.PdfEncoding;

import java.awt.FontFormatException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class FontLoader {
	
	/**
	 * Maps "dictionary string:size" keys to built fonts; entries are never removed, so it grows
	 * with every distinct font and size requested.
	 */
	private Hashtable fontCache = new Hashtable();

	/**
	 * Numbers Type3 fonts that carry no name entry; it starts at 1 and advances only when a
	 * generated name is used.
	 */
	private int type3Counter = 1;
	
	/**
	 * Entry keys are written in lower case because every lookup goes through getEntryIgnoreCase.
	 */
	private static final String keyBasefont = "basefont";
	private static final String keyFirstChar = "firstchar";
	private static final String keyLastChar = "lastchar";
	private static final String keyWidths = "widths";
	private static final String keyFontDescriptor = "fontdescriptor";
	private static final String keyMissingWidth = "missingwidth";

	private static final String subtypeType0 = "type0";
	private static final String subtypeType3 = "type3";
	private static final String subtypeCidFontType0 = "cidfonttype0";
	private static final String subtypeCidFontType2 = "cidfonttype2";

	/**
	 * Internal codes for the embedded font program kind, chosen in createEmbeddedFont from which
	 * FontFile entry is present.
	 */
	private static final int formatNone = 0;
	private static final int formatType1 = 1;
	private static final int formatType1C = 2;
	private static final int formatTrueType = 3;

	/**
	 * Built once when the class loads and returned by defaultFont, so all callers share the same
	 * 10-point Helvetica object.
	 */
	private static final FontObject helveticaFont;
	
	static {
		helveticaFont = FontBuilder.build("Helvetica", 10.0F, PdfEncoding.forName("StandardEncoding"));
	}

	/**
	 * Returns the cached font when the same dictionary was already built at the same size;
	 * otherwise builds and stores it, so a dictionary used at 10 and 12 points yields two cache
	 * entries.
	 */
	public FontObject getFont(PdfObject fontDictObj, double fontSize, PageRenderContext context) throws PDFException {

		DictionaryObject fontDict = (DictionaryObject)PdfObject.resolve(fontDictObj);
		
		// The size is part of the key because fonts are constructed at a fixed size.
		String key = fontDict.toString() + ':' + fontSize;
		FontObject font = (FontObject)fontCache.get(key);
		if (font != null)
			return font;

		font = createFont(fontDict, fontSize, context);
		fontCache.put(key, font);
		
		return font;
	}

	private FontObject createFont(DictionaryObject fontDict, double fontSize, PageRenderContext context)
			throws PDFException {
		
		// Subtype is checked in this order, so a Type3 or Type0 dictionary never reaches the
		// BaseFont checks below.
		if (fontDict.getEntryIgnoreCase("Subtype").matchesName(subtypeType3))
			return createType3Font(fontDict, fontSize, context);
		
		if (fontDict.getEntryIgnoreCase("Subtype").matchesName(subtypeType0)) { 
			return createType0Font(fontDict, fontSize);
		}
		
		if (fontDict.getEntryIgnoreCase("Subtype").matchesName(subtypeCidFontType0) || fontDict.getEntryIgnoreCase("Subtype").matchesName(subtypeCidFontType2)) {
			throw new PDFException(fontDict.getEntryIgnoreCase("Subtype") + " fonts not supported.");
		}
		
		// Simple fonts need a BaseFont name: a missing entry and a non-name value raise different
		// exceptions.
		PdfObject baseFontObj = PdfObject.resolve(fontDict.getEntryIgnoreCase(keyBasefont));
		if (baseFontObj == null)
			throw new PDFException("Missing base font name.");
		if (!(baseFontObj instanceof NameObject))
			throw new PDFException("Invalid font descriptor.");

		String baseFontName = ((NameObject) baseFontObj).getName();
		PdfEncoding encodingVector = readEncoding(baseFontName, fontDict);

		FontObject fontObj = null;
		// A missing FontDescriptor entry resolves to null, which readFontDescriptor passes
		// through, so descriptor may be null from here on.
		FontDescriptor descriptor = readFontDescriptor((DictionaryObject) PdfObject.resolve(fontDict.getEntryIgnoreCase(keyFontDescriptor)));
		
		// Any one of FontFile, FontFile2 or FontFile3 counts as an embedded program; all of them
		// are wrapped in TrueTypeFont regardless of format.
		if (descriptor != null && (descriptor.getFontFile() != null || descriptor.getFontFile2() != null 
									|| descriptor.getFontFile3() != null)) {
			EmbeddedFontFile embeddedFont = createEmbeddedFont(descriptor);
			String fontName = fontDict.getEntryIgnoreCase(keyBasefont).toString();
			fontObj = new TrueTypeFont(embeddedFont, fontSize, fontName, encodingVector);
		} else {
			
			// Without an embedded program the font is looked up by name first; only if that yields
			// null is a second lookup made using the descriptor flags, or 0 when there is no
			// descriptor.
			fontObj = FontBuilder.build(baseFontName, (float)fontSize, encodingVector);
			if (fontObj == null) {
				// loading font by name did not work, attempt to load font by using descriptor guidelines
				int fontFlags = 0;
				if (descriptor != null) {
					fontFlags = descriptor.getFlags();
				}
				fontObj = FontBuilder.build(baseFontName, fontFlags, (float)fontSize, encodingVector);
			}
		}
		
		// The descriptor, possibly null, is attached before widths are applied so the font carries
		// both.
		fontObj.setDescriptor(descriptor);

		applyWidths(fontObj, fontDict, descriptor);
		return fontObj;
	}

	/**
	 * Returns null when there is no Encoding entry, a named encoding when the entry is a name, and
	 * otherwise a base encoding adjusted by the Differences array.
	 */
	private PdfEncoding readEncoding(String baseFontName, DictionaryObject fontDict) throws PDFException {
		if (fontDict.getEntryIgnoreCase("Encoding") == null)
			return null;

		PdfEncoding encodingVector;

		PdfObject encoding = fontDict.getEntryIgnoreCase("Encoding");
		if (encoding instanceof NameObject)
			return PdfEncoding.forName(((NameObject) encoding).getName());

		// Only a direct name is handled by the branch above; an indirect reference falls through
		// here and is resolved as a dictionary.
		DictionaryObject encodingDict = (DictionaryObject) PdfObject.resolve(encoding);

		// Base encoding precedence: explicit BaseEncoding, then Symbol, then ZapfDingbats for
		// ZapfDingbats or MonotypeSorts base fonts, then identity.
		if (encodingDict.getEntryIgnoreCase("BaseEncoding") != null)
			encodingVector = PdfEncoding.forName(((NameObject) encodingDict.getEntryIgnoreCase("BaseEncoding")).getName());
		else if (CharUtil.namesMatch(baseFontName, "Symbol"))
			encodingVector = PdfEncoding.forName("Symbol");
		else if (CharUtil.namesMatch(baseFontName, "ZapfDingbats") || CharUtil.namesMatch(baseFontName, "MonotypeSorts"))
			encodingVector = PdfEncoding.forName("ZapfDingbats");
		else
			encodingVector = PdfEncoding.forName("identity");

		if (encodingDict.getEntryIgnoreCase("Differences") != null) {
			ArrayObject differences = (ArrayObject) PdfObject.resolve(encodingDict.getEntryIgnoreCase("Differences"));
			// The shared encoding returned by forName must stay unchanged for other fonts, so
			// differences are applied to a copy.
			encodingVector = (PdfEncoding) encodingVector.clone(); // Clone the encoding, don't change the actual one
			applyDifferences(encodingVector, differences);
		}

		return encodingVector;
	}

	/**
	 * The first element must be a code; after that an integer resets the current code and each
	 * name is assigned to it and advances it. For [32 /space /exclam 65 /A] codes 32, 33 and 65
	 * receive space, exclam and A.
	 */
	private void applyDifferences(PdfEncoding encodingVector, ArrayObject differences) throws PDFException {
		if (differences.size() == 0)
			return;

		int code = CharUtil.toInt(differences.get(0));
		for (int i = 1; i < differences.size(); i++) {
			PdfObject obj = differences.get(i);

			if (obj instanceof IntegerObject)
				code = CharUtil.toInt(obj);
			else {
				String name = ((NameObject) obj).getName();

				/*
				 * Look the glyph name up in the standard glyph table; if it is
				 * not there, derive the character from the glyph name
				 */
				Integer standardCode = (Integer) PdfEncoding.glyphCodes.get(name);
				// Known glyph names map through glyphCodes; others are converted by codeOf from
				// the name itself.
				int character = (standardCode != null) ? standardCode.intValue() : PdfEncoding.codeOf(name);

				encodingVector.addGlyph(code, (char) character, name);
				code++;
			}
		}

		// Marks the encoding as modified by giving it a distinct differences name derived from the
		// base name.
		encodingVector.setDifferencesName(encodingVector.getName() + "-Delta");
	}

	/**
	 * Copies FirstChar, LastChar and the Widths array onto the font; a missing or empty Widths
	 * array is passed as null.
	 */
	private void applyWidths(FontObject font, DictionaryObject fontDict, FontDescriptor fontDescriptor)
			throws PDFException {

		int firstChar = CharUtil.toInt(fontDict.getEntryIgnoreCase(keyFirstChar));
		int lastChar = CharUtil.toInt(fontDict.getEntryIgnoreCase(keyLastChar));
		ArrayObject widths = (ArrayObject) PdfObject.resolve(fontDict.getEntryIgnoreCase(keyWidths));

		int[] widthArray = null;
		if (widths != null && widths.size() > 0) {
			widthArray = new int[widths.size()];
			for (int i = 0; i < widths.size(); i++)
				widthArray[i] = CharUtil.toInt(widths.get(i));
		}

		font.setWidths(firstChar, lastChar, widthArray);

		// A StemV of -1 is treated as not present, so the font's own value is kept in that case.
		if (fontDescriptor != null && fontDescriptor.getStemV() != -1)
			font.setStemV(fontDescriptor.getStemV());
	}

	/**
	 * Create and initialize an embedded font object
	 * 
	 * @param descriptor
	 *            Font descriptor with embedded font data
	 * @return Embedded font ready for use
	 */
	private EmbeddedFontFile createEmbeddedFont(FontDescriptor descriptor) throws PDFException {
		
		// The checks below run in sequence, so when several FontFile entries exist the last
		// present one wins: FontFile3 over FontFile2 over FontFile.
		StreamObject fontFile = null;
		int fontFileType = formatNone;
		String fontFileSubtype = "";
		
		if (descriptor.getFontFile() != null) {
			fontFile = (StreamObject) PdfObject.resolve(descriptor.getFontFile());
			fontFileType = formatType1;
			fontFileSubtype = "Type1";
		}
		if (descriptor.getFontFile2() != null) {
			fontFile = (StreamObject) PdfObject.resolve(descriptor.getFontFile2());
			fontFileType = formatTrueType;
			fontFileSubtype = "TrueType";
		}
		if (descriptor.getFontFile3() != null) {
			fontFile = (StreamObject) PdfObject.resolve(descriptor.getFontFile3());
			// For FontFile3 the stream's own Subtype decides the format: Type1 and MMType1 map to
			// Type1, Type1C and CIDFontType0C to Type1C, anything else is rejected.
			fontFileSubtype = ((NameObject) (fontFile.getEntryIgnoreCase("Subtype"))).getName();
			if (fontFile.getEntryIgnoreCase("Subtype").matchesName("Type1") || fontFile.getEntryIgnoreCase("Subtype").matchesName("MMType1"))
				fontFileType = formatType1;
			else if (fontFile.getEntryIgnoreCase("Subtype").matchesName("Type1C") || fontFile.getEntryIgnoreCase("Subtype").matchesName("CIDFontType0C"))
				fontFileType = formatType1C;
			else
				throw new PDFException("Unable to handle " + ((NameObject) fontFile.getEntryIgnoreCase("Subtype")).getName()
						+ " fonts.");
		}


		// a descriptor with no font file, as a CIDFont's whose font is installed on the system
		if (fontFile == null)
			throw new PDFException("Missing embedded font file.");

		// The whole decoded stream is handed over as an in-memory stream together with a length
		// read from the stream dictionary.
		byte[] fontData = fontFile.getDecodedData();
		ByteArrayInputStream fontStream = new ByteArrayInputStream(fontData);

		EmbeddedFontFile newFont = null;
		try {
			if (fontFileType == formatTrueType) {
				// TrueType programs are sized by Length1 alone.
				int length1 = CharUtil.toInt(fontFile.getEntryIgnoreCase("Length1"));
				newFont = new EmbeddedFontFile(fontStream, length1);
			} else if (fontFileType == formatType1 || fontFileType == formatType1C) {

				// Type1 programs use Length when present, else the sum of Length1, Length2 and
				// Length3; with Length1 100, Length2 200 and no Length3 the sum is 300.
				int fontLength = 0;
				if (fontFile.getEntryIgnoreCase("Length") != null)
					fontLength = CharUtil.toInt(fontFile.getEntryIgnoreCase("Length"));
				else {
					if (fontFile.getEntryIgnoreCase("Length1") != null)
						fontLength = CharUtil.toInt(fontFile.getEntryIgnoreCase("Length1"));

					if (fontFile.getEntryIgnoreCase("Length2") != null)
						fontLength += CharUtil.toInt(fontFile.getEntryIgnoreCase("Length2"));

					if (fontFile.getEntryIgnoreCase("Length3") != null)
						fontLength += CharUtil.toInt(fontFile.getEntryIgnoreCase("Length3"));
				}

				// MMType1 passes the summed length with a true flag; other Type1 formats pass
				// twice the length, so the 300 above becomes 600.
				if (CharUtil.namesMatch(fontFileSubtype, "MMType1")) {
					newFont = new EmbeddedFontFile(fontStream, fontLength, true);
				} else {
					newFont = new EmbeddedFontFile(fontStream, fontLength * 2);
				}

			} else {
				throw new PDFException("Unsupported font format.");
			}
		} catch (IOException e) {
			throw new PDFException("Error creating embedded font.");
		} catch (FontFormatException e) {
			throw new PDFException("Error creating embedded font.");
		} catch (Throwable e) {
			throw new PDFException("Error creating embedded font.");
		}

		return newFont;
	}

	/**
	 * Builds one CidFont per entry in DescendantFonts and combines them into a Type0Font under the
	 * top-level BaseFont name.
	 */
	private FontObject createType0Font(DictionaryObject fontDict, double fontSize) throws PDFException {
		String baseName = ((NameObject) fontDict.getEntryIgnoreCase(keyBasefont)).getName();
		ArrayObject desc = (ArrayObject) PdfObject.resolve(fontDict.getEntryIgnoreCase("DescendantFonts"));
		int descriptorCount = desc.size();
		
		// defaultWidth and widthTable are declared outside the loop, so a descendant without DW or
		// W reuses the values from the previous descendant.
		int defaultWidth = 0;
		ArrayObject[] defaultWidthY = new ArrayObject[descriptorCount];
		CidWidthTable widthTable = null;
		ArrayObject[] widthTableY = new ArrayObject[descriptorCount];
		String[] fontNames = new String[descriptorCount];
		CidFont[] fonts = new CidFont[descriptorCount];
		for (int i = 0; i < descriptorCount; i++) {
			DictionaryObject descFont = (DictionaryObject) PdfObject.resolve(desc.get(i));

			// Only the first descendant can take its own BaseFont name; the rest are named
			// descFont1, descFont2 and so on.
			if (i == 0 && descFont.getEntryIgnoreCase("BaseFont") != null)
				fontNames[i] = ((NameObject) descFont.getEntryIgnoreCase("BaseFont")).getName();
			else 
				fontNames[i] = "descFont"+i;

			if (descFont.getEntryIgnoreCase("DW") != null)
				defaultWidth = CharUtil.toInt(descFont.getEntryIgnoreCase("DW"));
			
			if (descFont.getEntryIgnoreCase("DW2") != null)
				defaultWidthY[i] = (ArrayObject) PdfObject.resolve(descFont.getEntryIgnoreCase("DW2"));

			if (descFont.getEntryIgnoreCase("W") != null) {
				ArrayObject widths = (ArrayObject) PdfObject.resolve(descFont.getEntryIgnoreCase("W"));
				widthTable = parseCidWidths(widths, defaultWidth, fontSize);
			}
			
			if (descFont.getEntryIgnoreCase("W2") != null) {
				widthTableY[i] = (ArrayObject) PdfObject.resolve(descFont.getEntryIgnoreCase("W2"));
			}

			// Each descendant must have a descriptor, and createEmbeddedFont below also requires
			// an embedded program, so system-installed CID fonts fail here.
			if (descFont.getEntryIgnoreCase("FontDescriptor") == null)
				throw new PDFException("Missing FontDescriptor in Type0 font.");

			DictionaryObject cidDescriptor = (DictionaryObject) PdfObject.resolve(descFont.getEntryIgnoreCase("FontDescriptor"));

			StringBuffer translationMap = readCidToGidMap(descFont);
			FontDescriptor fontDescriptor = readFontDescriptor(cidDescriptor);
			EmbeddedFontFile fontFile = createEmbeddedFont(fontDescriptor);


			try {
				// The CMap comes from the parent Type0 dictionary, not the descendant, so every
				// descendant loads the same encoding.
				PdfObject encoding = fontDict.getEntryIgnoreCase("Encoding");
				InputStream encodingFile;
				if (encoding instanceof NameObject) {
					String encodingName = ((NameObject) encoding).getName();
					// Names containing a slash, a backslash or ".." are refused so the resource
					// lookup stays within the /cmaps/ folder.
					if (encodingName.indexOf('/') >= 0 || encodingName.indexOf('\\') >= 0
							|| encodingName.indexOf("..") >= 0)
						throw new PDFException("Invalid CMap name: " + encodingName);
					encodingFile = getClass().getResourceAsStream("/cmaps/" + encodingName);
					try {
						fontFile.load(encodingFile);
					} finally {
						encodingFile.close();
					}
				} else {
					StreamObject cmapStream = (StreamObject) PdfObject.resolve(encoding);
					byte[] encodingData = cmapStream.getDecodedData();
					ByteArrayInputStream encodingStream = new ByteArrayInputStream(encodingData);
					fontFile.load(encodingStream);
				}
			} catch (Exception x) {
				// This wraps every failure, including the invalid-name exception above, so its
				// message appears after the "Error loading CID font" prefix.
				throw new PDFException("Error loading CID font: " + x.getMessage());
			}

			fonts[i] = new CidFont(fontFile, fontSize, fontNames[i], translationMap);
			// MissingWidth in the descriptor takes precedence over DW as the default width.
			if (cidDescriptor.getEntryIgnoreCase(keyMissingWidth) != null)
				fonts[i].setDefaultWidth(CharUtil.toInt(cidDescriptor.getEntryIgnoreCase(keyMissingWidth)));
			else
				fonts[i].setDefaultWidth(defaultWidth);

			fonts[i].setWidths(0, 255, widthTable);
		}

		return new Type0Font(baseName, fontSize, fonts);
	}

	/**
	 * Walks the W array in two forms: "c [w1 w2 …]" gives consecutive widths starting at c, and
	 * "cFirst cLast w" gives one width to a range. For [1 [500 600] 10 12 250] CID 1 gets 500, 2
	 * gets 600 and 10 through 12 get 250.
	 */
	private CidWidthTable parseCidWidths(ArrayObject widths, int defaultWidth, double fontSize) {
		int cidIdx = 0;
		CidWidthTable cidWidths = new CidWidthTable(fontSize, defaultWidth);
		while (cidIdx < widths.size()) {

			int start = CharUtil.toInt(widths.get(cidIdx));

			if (widths.get(cidIdx + 1) instanceof ArrayObject) {
				ArrayObject cidIdxWidths = (ArrayObject) widths.get(cidIdx + 1);

				for (int i = 0; i < cidIdxWidths.size(); i++)
					cidWidths.addWidth(start + i, CharUtil.toInt(cidIdxWidths.get(i)));

				// The array form consumes two elements, the range form three.
				cidIdx += 2;
			} else {
				int end = CharUtil.toInt(widths.get(cidIdx + 1));
				int width = CharUtil.toInt(widths.get(cidIdx + 2));

				for (int i = start; i <= end; i++)
					cidWidths.addWidth(i, width);

				cidIdx += 3;
			}
		}
		return cidWidths;
	}

	/**
	 * Returns null unless CIDToGIDMap is a stream, so both the Identity name and a missing entry
	 * produce no map.
	 */
	private StringBuffer readCidToGidMap(DictionaryObject cidFont) throws PDFException {
		StringBuffer translationMap = null;
		PdfObject map = PdfObject.resolve(cidFont.getEntryIgnoreCase("CIDToGIDMap"));

		// the name /Identity means no map
		if (map instanceof StreamObject) {
			StreamObject translation = (StreamObject) map;
			translationMap = new StringBuffer();
			byte[] transData = translation.getDecodedData();
			// each entry is a big-endian 16-bit glyph id
			for (int i = 0; i < transData.length; i += 2)
				translationMap.append((char) ((transData[i] & 0xFF) << 8 | (transData[i + 1] & 0xFF)));
		}

		return translationMap;
	}

	/**
	 * A font without a name entry gets "Type3-" plus the counter, so unnamed Type3 fonts are
	 * numbered 1, 2, 3 within this loader.
	 */
	private FontObject createType3Font(DictionaryObject fontDict, double fontSize, PageRenderContext context) throws PDFException {
		String name = "Type3-" + type3Counter;
		if (fontDict.getEntryIgnoreCase("name") != null)
			name = ((NameObject) fontDict.getEntryIgnoreCase("name")).getName();
		else
			type3Counter++;

		// The generated or declared name doubles as the base font name, so it also selects Symbol
		// or ZapfDingbats as a base encoding when it matches.
		PdfEncoding encodingVector = readEncoding(name, fontDict);
		Type3Font font = new Type3Font(fontDict, name, encodingVector, fontSize, context);
		// No descriptor is passed, so Type3 fonts never receive a StemV value here.
		applyWidths(font, fontDict, null);
		return font;
	}
	
	public static final FontObject defaultFont() {
		return helveticaFont;
	}

	/**
	 * Null in gives null out; otherwise a new descriptor is filled from the dictionary's entries
	 * by load.
	 */
	private FontDescriptor readFontDescriptor(DictionaryObject descriptorDict) throws PDFException {
        if (descriptorDict == null)
            return null;

		FontDescriptor descriptor = new FontDescriptor();
        descriptor.load(descriptorDict);
        return descriptor;
	}
}
