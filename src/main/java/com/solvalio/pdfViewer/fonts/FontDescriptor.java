/*
 * Holds the metrics and embedded font streams of a PDF font descriptor dictionary. load reads each
 * entry by case-insensitive key, resolving references, and stores the integers, the bounding box
 * and the three font file streams; the getters and setters only expose these fields. Until load
 * runs, the ints are 0 and the rectangle and streams are null.
 */
package com.solvalio.pdfViewer.fonts;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.ArrayObject;
import com.solvalio.pdf.objects.DictionaryObject;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.StreamObject;
import com.solvalio.pdf.parser.CharUtil;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class FontDescriptor {
		
	/**
	 * After load, an int field is -1 when its entry is absent, so a stored value of -1 cannot be
	 * told apart from a missing entry.
	 */
	private int 	
	ascent, 
	descent, 
	capHeight, 
	flags, 
	stemV, 
	stemH, 
	leading, 
	italicAngle, 
	maxWidth, 
	missingWidth, 
	avgWidth, 
	xHeight;
	
    private Rectangle fontBBox;
    
    /**
     * Embedded font programs read from the fontfile, fontfile2 and fontfile3 keys; load casts each
     * resolved entry to StreamObject, so an entry of another type throws ClassCastException.
     */
    private StreamObject fontFile, fontFile2, fontFile3;
    
    /**
     * Static, so one 1 by 1 TYPE_INT_BGR image is shared by every instance.
     */
    protected static BufferedImage placeholderImage = new BufferedImage(1,1,BufferedImage.TYPE_INT_BGR);

	public FontDescriptor() {
	}
	
	/**
	 * Only fontbbox is required: its absence throws PDFException, while any other missing entry
	 * leaves -1 or its stream field as resolved.
	 */
	public void load (DictionaryObject fdo) throws PDFException {
		
		ascent = toInt(fdo.getEntryIgnoreCase("ascent"));
		descent = toInt(fdo.getEntryIgnoreCase("descent"));
		capHeight = toInt(fdo.getEntryIgnoreCase("capheight"));
		
		flags = toInt(fdo.getEntryIgnoreCase("flags"));
		
		// The cast throws ClassCastException if fontbbox is not an array, and the four get calls
		// need at least four elements. For [-100 -200 1000 900] the rectangle has x -100, y -200,
		// width 1100 and height 1100.
		ArrayObject bbox = (ArrayObject) PdfObject.resolve(fdo.getEntryIgnoreCase("fontbbox"));

		if (bbox == null) {
			throw new PDFException("Missing font bbox.");
		}
		// The array holds the lower-left and upper-right corners, so width and height are their
		// differences.
		fontBBox = new Rectangle(CharUtil.toInt(bbox.get(0)), 
									  CharUtil.toInt(bbox.get(1)), 
									  CharUtil.toInt(bbox.get(2)) - CharUtil.toInt(bbox.get(0)), 
									  CharUtil.toInt(bbox.get(3)) - CharUtil.toInt(bbox.get(1)));

		stemV = toInt(fdo.getEntryIgnoreCase("stemv"));  
		stemH = toInt(fdo.getEntryIgnoreCase("stemh"));  
		leading = toInt(fdo.getEntryIgnoreCase("leading")); 
        italicAngle = toInt(fdo.getEntryIgnoreCase("italicangle"));  
        maxWidth = toInt(fdo.getEntryIgnoreCase("maxwidth"));
        missingWidth =  toInt(fdo.getEntryIgnoreCase("missingwidth"));
        avgWidth = toInt(fdo.getEntryIgnoreCase("avgwidth"));
        xHeight = toInt(fdo.getEntryIgnoreCase("xheight"));
        
        fontFile = (StreamObject) PdfObject.resolve(fdo.getEntryIgnoreCase("fontfile"));
        fontFile2 = (StreamObject) PdfObject.resolve(fdo.getEntryIgnoreCase("fontfile2"));
        fontFile3 = (StreamObject) PdfObject.resolve(fdo.getEntryIgnoreCase("fontfile3"));
		
	}
	
	/**
	 * A null entry becomes -1; anything else goes through CharUtil.toInt.
	 */
	public int toInt(PdfObject obj){
		return obj != null ? CharUtil.toInt(obj) : -1;
	}

	public int getAscent() {
		return ascent;
	}

	public void setAscent(int ascent) {
		this.ascent = ascent;
	}

	public int getAvgWidth() {
		return avgWidth;
	}

	public void setAvgWidth(int avgWidth) {
		this.avgWidth = avgWidth;
	}

	/**
	 * Returns the stored Rectangle itself, so a caller that changes it changes this descriptor.
	 */
	public Rectangle getFontBBox() {
		return fontBBox;
	}

	public void setFontBBox(Rectangle fontBBox) {
		this.fontBBox = fontBBox;
	}

	public int getCapHeight() {
		return capHeight;
	}

	public void setCapHeight(int capHeight) {
		this.capHeight = capHeight;
	}

	public int getDescent() {
		return descent;
	}

	public void setDescent(int descent) {
		this.descent = descent;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public int getItalicAngle() {
		return italicAngle;
	}

	public void setItalicAngle(int italicAngle) {
		this.italicAngle = italicAngle;
	}

	public int getLeading() {
		return leading;
	}

	public void setLeading(int leading) {
		this.leading = leading;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public int getMissingWidth() {
		return missingWidth;
	}

	public void setMissingWidth(int missingWidth) {
		this.missingWidth = missingWidth;
	}

	public int getStemH() {
		return stemH;
	}

	public void setStemH(int stemH) {
		this.stemH = stemH;
	}

	public int getStemV() {
		return stemV;
	}

	public void setStemV(int stemV) {
		this.stemV = stemV;
	}

	public int getXHeight() {
		return xHeight;
	}

	public void setXHeight(int height) {
		xHeight = height;
	}

	public StreamObject getFontFile() {
		return fontFile;
	}

	public void setFontFile(StreamObject fontFile) {
		this.fontFile = fontFile;
	}

	public StreamObject getFontFile2() {
		return fontFile2;
	}

	public void setFontFile2(StreamObject fontFile2) {
		this.fontFile2 = fontFile2;
	}

	public StreamObject getFontFile3() {
		return fontFile3;
	}

	public void setFontFile3(StreamObject fontFile3) {
		this.fontFile3 = fontFile3;
	}
}
