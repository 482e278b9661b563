package com.solvalio.pdfViewer.fonts;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.ArrayObject;
import com.solvalio.pdf.objects.DictionaryObject;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.StreamObject;
import com.solvalio.pdf.parser.CharUtil;
import com.solvalio.pdfViewer.content.ContentStreamHandler;
import com.solvalio.pdfViewer.content.PageRenderContext;
import com.solvalio.pdfViewer.content.TextState;
import com.solvalio.pdfViewer.i.hashtable.PdfEncoding;
import com.solvalio.pdfViewer.operations.GraphicsState;
import com.solvalio.pdfViewer.operations.Operation;
import com.solvalio.pdfViewer.operations.PaintAware;
import com.solvalio.pdfViewer.operations.Type3GlyphOp;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * A font whose glyphs are content streams (CharProcs), drawn in glyph space through the font
 * matrix.
 */
public class Type3Font extends FontObject {
	private DictionaryObject charProcs;
	private DictionaryObject resources;
	private PageRenderContext context;
	private double fontSize;
	/**
	 * Glyph space to text space at size 1, for glyph paths that the content stream handler has
	 * already flipped to a y-down space.
	 */
	private AffineTransform glyphTransform;
	private double widthScale;
	// glyph name -> the glyph's operations
	private Hashtable glyphs = new Hashtable();

	public Type3Font(DictionaryObject fontDict, String name, PdfEncoding enc, double fontSize, PageRenderContext context)
			throws PDFException {
		super(name, enc);
		this.fontSize = fontSize;
		this.context = context;
		charProcs = (DictionaryObject) PdfObject.resolve(fontDict.getEntryIgnoreCase("CharProcs")); //$NON-NLS-1$
		resources = (DictionaryObject) PdfObject.resolve(fontDict.getEntryIgnoreCase("Resources")); //$NON-NLS-1$

		// With no FontMatrix, the common 1/1000 scale is used. When one is present, exactly six
		// entries are read.
		double[] m = { 0.001, 0, 0, 0.001, 0, 0 };
		ArrayObject matrix = (ArrayObject) PdfObject.resolve(fontDict.getEntryIgnoreCase("FontMatrix")); //$NON-NLS-1$
		for (int i = 0; matrix != null && i < 6; i++)
			m[i] = CharUtil.toDouble(matrix.get(i));
		// b, c and f are negated to flip glyph space into the y-down space. The constructor's
		// argument order is m00, m10, m01, m11, m02, m12.
		glyphTransform = new AffineTransform(m[0], -m[1], -m[2], m[3], m[4], -m[5]);
		// For example, 0.001 at size 12 gives 0.012, so a glyph width of 500 advances by 6.
		widthScale = m[0] * fontSize;
	}

	public double getFontSize() {
		return fontSize;
	}

	/**
	 * Type 3 widths are in glyph space.
	 */
	protected double getWidthScale() {
		return widthScale;
	}

	/**
	 * The operations of the glyph for a code, parsed on first use; null when there is none.
	 */
	private Vector getGlyph(char code) {
		String glyphName = encoding != null ? encoding.getGlyphName(code) : null;
		// Without an encoding no code has a glyph name, so nothing is drawn, yet advance still
		// counts the code's width.
		if (glyphName == null || charProcs == null)
			return null;

		Vector items = (Vector) glyphs.get(glyphName);
		if (items == null) {
			try {
				StreamObject proc = (StreamObject) PdfObject.resolve(charProcs.getEntryIgnoreCase(glyphName));
				// A name missing from CharProcs is not cached and is looked up again on each use.
				if (proc == null)
					return null;
				Vector streams = new Vector();
				streams.addElement(proc);
				ContentStreamHandler handler = new ContentStreamHandler(0, resources, context);
				handler.process(streams);
				items = handler.getItems();
			} catch (PDFException e) {
				// a glyph that can't be read is drawn as nothing
				items = new Vector();
			}
			// Glyphs that fail to parse are cached as empty, so they are parsed only once.
			glyphs.put(glyphName, items);
		}
		return items;
	}

	/**
	 * The advance of one code in text space, with the text state's spacing and scaling.
	 */
	private double advance(char code, Vector glyph, TextState gs) {
		double glyphWidth = 0;
		// The width comes from the glyph's own width operator; the last one found wins.
		for (int i = 0; glyph != null && i < glyph.size(); i++)
			if (glyph.elementAt(i) instanceof Type3GlyphOp)
				glyphWidth = ((Type3GlyphOp) glyph.elementAt(i)).getWidth() * widthScale;

		// A width from the widths table or the default width takes precedence over the glyph's own
		// width.
		double width = getCharWidth(code, glyphWidth) + gs.getCharacterSpacing();
		// Word spacing applies only to code 32.
		if (code == ' ')
			width += gs.getWordSpacing();
		return width * gs.getHorizontalScaling();
	}

	public double drawText(char[] text, Graphics2D g, TextState gs, Paint fillPaint, Paint strokePaint, Stroke stroke) {
		double x = 0;
		for (int i = 0; i < text.length; i++) {
			Vector glyph = getGlyph(text[i]);
			if (glyph != null && (gs.isFilled() || gs.isStroked())) {
				// Each glyph gets its own copy of the graphics, so the transforms never leak into
				// g or into the next glyph.
				Graphics2D g2 = (Graphics2D) g.create();
				// Graphics2D applies these in reverse: a glyph point goes through glyphTransform,
				// then the size scale, then the pen offset.
				g2.translate(x, 0);
				g2.scale(fontSize, fontSize);
				g2.transform(glyphTransform);

				// A fresh state for every glyph keeps one glyph's settings from carrying into the
				// next.
				GraphicsState state = new GraphicsState();
				Stack stack = new Stack();
				stack.push(state);
				boolean shape = false;
				for (int j = 0; j < glyph.size(); j++) {
					Operation op = (Operation) glyph.elementAt(j);
					// Once a glyph op marks the glyph as a shape, later paint-aware ops take the
					// text's fill paint.
					if (op instanceof Type3GlyphOp)
						shape = ((Type3GlyphOp) op).isShape();
					else if (shape && op instanceof PaintAware)
						((PaintAware) op).setFillPaint(fillPaint, fillPaint);
					op.execute(state, stack, g2);
				}
				g2.dispose();
			}
			// The pen advances even when a glyph is missing or the render mode draws nothing.
			x += advance(text[i], glyph, gs);
		}
		return x;
	}

	public Point2D measureText(char[] text, TextState gs) {
		double x = 0;
		for (int i = 0; i < text.length; i++)
			x += advance(text[i], getGlyph(text[i]), gs);
		// The height is simply the font size, with no measurement of the glyphs.
		return new Point2D.Double(x, fontSize);
	}
}
