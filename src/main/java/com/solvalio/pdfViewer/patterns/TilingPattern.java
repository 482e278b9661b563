/*
 * Paint for a tiling pattern. The constructor reads the cell box, tile steps and pattern matrix
 * from the stream's dictionary and parses the stream into operations. Each createContext hands
 * these to a TilingPaintContext that replays them tile by tile. The transform, bounds, steps and
 * operations stay package-visible for that context. setColor sets the color passed to each new
 * context, which uses it as the fill for the operations.
 */
package com.solvalio.pdfViewer.patterns;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.parser.CharUtil;
import com.solvalio.pdf.objects.ArrayObject;
import com.solvalio.pdf.objects.DictionaryObject;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.StreamObject;
import com.solvalio.pdfViewer.content.ContentStreamHandler;
import com.solvalio.pdfViewer.content.PageRenderContext;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.util.Vector;

/**
 * Wrapper class for pattern graphics operations. Used in place of a plain Paint object to give pattern dimension info.
 *
 */
public class TilingPattern implements Paint {

	/**
	 * Page flip, pattern matrix and a second y flip; TilingPaintContext reads only its scale
	 * parts.
	 */
	protected AffineTransform transform;
	protected Vector operations;
	protected double xStep;
	protected double yStep;
	private int paintType;

	/**
	 * Tile origin from the transform's translation, and size as the box's max corner times the
	 * scales. With an identity matrix, docHeight 800 and box max (20, 30), this gives (0, 800, 20,
	 * 30), and the height is negative when the y scale is.
	 */
	protected Rectangle2D.Float bounds;
	/**
	 * Null until setColor is called.
	 */
	private Color color;


	/**
	 * Reads the tiling pattern dictionary and parses its content stream into operations.
	 */
	public TilingPattern(StreamObject paintObject, PageRenderContext cp, float docHeight) throws PDFException {
		paintType = CharUtil.toInt(paintObject.getEntryIgnoreCase(PatternFactory.paintTypeKey));
		int tileType = CharUtil.toInt(paintObject.getEntryIgnoreCase(PatternFactory.tilingTypeKey));
		// Only the box's max corner is used below, for the tile size and the content height.
		Rectangle2D bbox = CharUtil.toRectangle((ArrayObject)PdfObject.resolve(paintObject.getEntryIgnoreCase(PatternFactory.bboxKey)));
		xStep = CharUtil.toDouble(paintObject.getEntryIgnoreCase(PatternFactory.xStepKey));
		yStep = CharUtil.toDouble(paintObject.getEntryIgnoreCase(PatternFactory.yStepKey));
		DictionaryObject resources = (DictionaryObject)PdfObject.resolve(paintObject.getEntryIgnoreCase(PatternFactory.resourcesKey));
		AffineTransform at = new AffineTransform();
		if (paintObject.getEntryIgnoreCase(PatternFactory.matrixKey) != null) {
			ArrayObject matrix = (ArrayObject)PdfObject.resolve(paintObject.getEntryIgnoreCase(PatternFactory.matrixKey));
			at = new AffineTransform(CharUtil.toDouble(matrix.get(0)), CharUtil.toDouble(matrix.get(1)), CharUtil.toDouble(matrix.get(2)),
								CharUtil.toDouble(matrix.get(3)), CharUtil.toDouble(matrix.get(4)), CharUtil.toDouble(matrix.get(5)));

		}
		
		// With matrix (2,0,0,2,5,7) on an 800-high page, this gives scales (2, 2) and translation
		// (5, 793).
		transform = new AffineTransform(1, 0, 0, -1, 0, docHeight);
		transform.concatenate(at);
		transform.scale(1, -1);
		
		bounds = new Rectangle2D.Float((float)transform.getTranslateX(), (float)transform.getTranslateY(),
									(float)(bbox.getMaxX() * transform.getScaleX()), 
									(float)(bbox.getMaxY() * transform.getScaleY()));
		
		// Parsed with the pattern's own resources and the box's max y as the content height.
		ContentStreamHandler csh = new ContentStreamHandler((float)bbox.getMaxY(), resources, cp);
		Vector<PdfObject> objs = new Vector<PdfObject>();
		objs.addElement(paintObject);
		// The handler takes a list of streams; here the pattern stream is the only entry.
		csh.process(objs);
		operations = csh.getItems();
		
	}

	 /* (non-Javadoc)
	 * @see java.awt.Paint#createContext(java.awt.image.ColorModel, java.awt.Rectangle, java.awt.geom.Rectangle2D, java.awt.geom.AffineTransform, java.awt.RenderingHints)
	 */
	public PaintContext createContext(ColorModel cm, Rectangle r, Rectangle2D r2d,
            AffineTransform xform, RenderingHints hints) {
		
		// The context only reads the device transform's scale.
		return new TilingPaintContext(this, color, xform, r2d, r);
	}

	/* (non-Javadoc)
	 * @see java.awt.Transparency#getTransparency()
	 */
	public int getTransparency() {
		// Pixels between and outside drawn shapes stay transparent.
		return java.awt.Transparency.TRANSLUCENT;
	}

	/**
	 * @param c
	 */
	public void setColor(Color c) {
		// Affects only contexts created after the call.
		color = c;
	
	}
}
