/*
 * Turns pattern dictionaries into Paint objects and caches them, so repeated references to one
 * pattern reuse the same Paint. getPaint resolves the reference and checks the cache. On a miss it
 * builds a TilingPattern for pattern type 1 and a ShadingPattern for any other type, unless the
 * Features switch disables shading. The key constants name pattern dictionary entries and are
 * shared with TilingPattern.
 */
package com.solvalio.pdfViewer.patterns;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.parser.CharUtil;
import com.solvalio.pdf.parser.Features;
import com.solvalio.pdf.objects.ArrayObject;
import com.solvalio.pdf.objects.DictionaryObject;
import com.solvalio.pdf.objects.NameObject;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.ReferenceObject;
import com.solvalio.pdf.objects.StreamObject;
import com.solvalio.pdfViewer.colorspace.PdfColorSpace;
import com.solvalio.pdfViewer.colorspace.ColorSpaceFactory;
import com.solvalio.pdfViewer.content.PageRenderContext;

import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

/**
 * Factory class for creating Paint objects from PDF patterns 
 */
public class PatternFactory {
	
	/**
	 * Keyed by the resolved pattern dictionary; entries are only added, never removed, so the
	 * cache grows for the factory's lifetime. Hashtable rejects null keys and values.
	 */
	private Hashtable paintCache;

	/*
	 * General pattern info
	 */
	protected static final String patternTypeKey = "PatternType";
	/**
	 * Protected so TilingPattern in this package reads the same entry names.
	 */
	protected static final String paintTypeKey = "PaintType";
	protected static final int paintTypeColored = 1;
	protected static final int paintTypeUncolored = 2;
	protected static final String tilingTypeKey = "TilingType";
	protected static final int tilingConstantSpacing = 1;
	protected static final int tilingNoDistortion = 2;
	protected static final int tilingFasterSpacing = 2;
	
	
	/*
	 * Tiling pattern info
	 */
	protected static final String bboxKey = "BBox";
	/**
	 * Tile spacing and pattern matrix entries, read by TilingPattern.
	 */
	protected static final String xStepKey = "XStep";
	protected static final String yStepKey = "YStep";
	protected static final String resourcesKey = "Resources";
	protected static final String matrixKey = "Matrix";

	/*
	 * Shading pattern info
	 */
	protected static final String shadingTypeKey = "ShadingType";
	protected static final int shadingFunction = 1;
	protected static final int shadingAxial = 2;
	protected static final int shadingRadial = 3;
	protected static final int shadingFreeForm = 4;
	protected static final int shadingLattice = 5;
	protected static final int shadingCoons = 6;
	protected static final int shadingTensor = 7;
	protected static final String colorSpaceKey = "ColorSpace";
	private static final String shadingKey = "Shading";
	private static final String backgroundKey = "Background";

	
	
	public PatternFactory() {
		paintCache = new Hashtable();
	}
	
	/**
	 * The Paint is built with the cp and docHeight of the first call for a pattern; later calls
	 * return that cached Paint even if they pass a different cp or docHeight.
	 */
	public Paint getPaint(ReferenceObject refObj, PageRenderContext cp, float docHeight) throws PDFException {
		
		// A reference that resolves to something other than a dictionary fails here with
		// ClassCastException.
		DictionaryObject paintObject = (DictionaryObject)PdfObject.resolve(refObj);
		
		Paint paint = (Paint)paintCache.get(paintObject);
		
		if (paint != null) {
			return paint;
		}
		else {
			// If createPaint throws, nothing is cached, so the next call tries again.
			paint = createPaint(paintObject, cp, docHeight);
			paintCache.put(paintObject, paint);
			return paint;
		}
		
	}
	
	
	private Paint createPaint(DictionaryObject paintObject, PageRenderContext cp, float docHeight) throws PDFException {

		// Any value other than 1 is treated as a shading pattern.
		int patternType = CharUtil.toInt(paintObject.getEntryIgnoreCase(patternTypeKey));

		// tiling pattern
		if (patternType == 1) {
			// A tiling pattern needs a content stream to draw its cell, so a plain dictionary is
			// rejected.
			if (paintObject instanceof StreamObject)
				return new TilingPattern((StreamObject)paintObject, cp, docHeight);
			else
				throw new PDFException("Invalid pattern object.");
		}
		
		// shading pattern
		else {
			// The switch is checked on each uncached creation.
			if (Features.isShadingDisabled())
				throw new PDFException("Shading patterns not supported.");
			else
				return new ShadingPattern(paintObject, cp);
		}
	}
	
	private Paint createShadingPaint(StreamObject paintObject, PageRenderContext cp) throws PDFException {
		DictionaryObject shadingObject = (DictionaryObject)PdfObject.resolve(paintObject.getEntryIgnoreCase(shadingKey));
		int shadingType = CharUtil.toInt(shadingObject.getEntryIgnoreCase(shadingTypeKey));
		PdfObject csObj = PdfObject.resolve(shadingObject.getEntryIgnoreCase(colorSpaceKey));
		Color bg = null;
		
		PdfColorSpace space = null;
		if (csObj instanceof NameObject) {
			space = ColorSpaceFactory.getColorSpace(((NameObject)csObj).getName(), null, cp);
		} else if (csObj instanceof ArrayObject) {
			ArrayObject spaceAry = (ArrayObject)csObj;
			NameObject name = (NameObject)spaceAry.get(0);
			space = ColorSpaceFactory.parseColorSpace(spaceAry, null, cp);
		} else {
			throw new PDFException("Unsupported pattern color space.");
		}
		
		ArrayObject bgArray = (ArrayObject)shadingObject.getEntryIgnoreCase(backgroundKey);
		if (bgArray != null) {
			float[] comps = new float[bgArray.size()];
			for (int i = 0; i < bgArray.size(); i++) {
				comps[i] = CharUtil.toFloat(bgArray.get(i));
			}
			bg = space.toColor(comps);
		}
	
		Rectangle2D bbox = CharUtil.toRectangle((ArrayObject)PdfObject.resolve(paintObject.getEntryIgnoreCase(bboxKey)));
		AffineTransform paintMatrix = new AffineTransform();
		if (paintObject.getEntryIgnoreCase(matrixKey) != null) {
			ArrayObject matrix = (ArrayObject)PdfObject.resolve(paintObject.getEntryIgnoreCase(matrixKey));
			paintMatrix = new AffineTransform(CharUtil.toDouble(matrix.get(0)), CharUtil.toDouble(matrix.get(1)), CharUtil.toDouble(matrix.get(2)),
								CharUtil.toDouble(matrix.get(3)), CharUtil.toDouble(matrix.get(4)), CharUtil.toDouble(matrix.get(5)));

		}
		
		return Color.black;
	}
}
