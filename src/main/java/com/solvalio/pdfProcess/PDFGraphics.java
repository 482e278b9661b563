/*
 * Turns Java2D drawing calls into PDF content operators appended to a PdfStreamObject, keeping
 * transform, clip, colour, font and stroke as fields the way a Graphics2D does. Setters only
 * change those fields and write nothing. Each draw, fill, text or image call builds one chunk
 * through begin and end, and end appends it to the stream and calls the surface's invalidate.
 * Fonts and images are first registered with the PageSurface, which returns the resource name the
 * operators refer to. Anything that can't take that path falls back to filled outlines through
 * fill.
 */
package com.solvalio.pdfProcess;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdfProcess.export.PageSurface;
import com.solvalio.pdfProcess.export.PdfStreamObject;
import com.solvalio.pdfProcess.export.WinAnsiCodes;
import com.solvalio.pdfProcess.impl.FontMapper;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

/**
 * A Graphics2D that appends PDF content operators to a content stream. Coordinates are those of
 * the page as it is shown: origin at the top left of the media box, y down. Each drawing
 * operation is written between q and Q, so the stream leaves the graphics state as it found it.
 * What PDF content can't express (XOR mode, copyArea, non-colour paints, transparency) is left
 * out.
 */
public class PDFGraphics extends Graphics2D {
	/**
	 * Up to four decimals with no grouping, and US symbols so the separator is always '.',
	 * whatever the default locale: 12.0 gives "12", 1/3 gives "0.3333".
	 */
	private static final DecimalFormat NUMBER = new DecimalFormat("0.####", new DecimalFormatSymbols(Locale.US)); //$NON-NLS-1$
	/**
	 * Used only for font render contexts and font metrics, and shared by every instance.
	 */
	private static final Graphics2D METRICS = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();

	/**
	 * Gives the media box and registers fonts and images, returning their resource names.
	 */
	private PageSurface surface;
	/**
	 * Receives each finished operation; instances made by create share it.
	 */
	private PdfStreamObject stream;

	/**
	 * Maps user space to page space; begin writes it as a cm after the clip, so the clip stays
	 * unaffected by it.
	 */
	private AffineTransform transform = new AffineTransform();
	// the clip in page space, null when there is none
	private Shape clip;
	/**
	 * The colour every fill, stroke and text operator writes; it can differ from paint when paint
	 * isn't a Color.
	 */
	private Color color = Color.black;
	private Paint paint = Color.black;
	private Color background = Color.white;
	private Font font = new Font(Font.DIALOG, Font.PLAIN, 12);
	private Stroke stroke = new BasicStroke();
	private Composite composite = AlphaComposite.SrcOver;
	private RenderingHints hints = new RenderingHints(null);

	public PDFGraphics(PageSurface surface, PdfStreamObject stream) {
		this.surface = surface;
		this.stream = stream;
	}

	/**
	 * NUMBER is static and shared, and DecimalFormat isn't thread-safe, so calls are serialized.
	 */
	private static String format(double value) {
		synchronized (NUMBER) {
			return NUMBER.format(value);
		}
	}

	/**
	 * Starts an operation: saves the state, maps page space to PDF space, clips, and applies the
	 * transform.
	 */
	private StringBuffer begin() {
		// The first cm flips y: with a media box of 0 0 612 792, page point (0,0) becomes PDF
		// (0,792), the top left corner.
		Rectangle2D mediaBox = surface.getMediaBox();
		StringBuffer out = new StringBuffer("q 1 0 0 -1 0 ").append(format(mediaBox.getY() + mediaBox.getHeight())) //$NON-NLS-1$
				.append(" cm\n"); //$NON-NLS-1$
		// The clip is stored in page space, so its path is written before the user transform and
		// with no transform of its own; W n sets it without painting the path.
		if (clip != null) {
			appendPath(out, clip, null);
			out.append(isEvenOdd(clip) ? "W* n\n" : "W n\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// getMatrix yields m00 m10 m01 m11 m02 m12, which is the a b c d e f order the cm operator
		// expects.
		double[] m = new double[6];
		transform.getMatrix(m);
		for (int i = 0; i < 6; i++)
			out.append(format(m[i])).append(' ');
		out.append("cm\n"); //$NON-NLS-1$
		return out;
	}

	/**
	 * Q pops the state that begin's q pushed, so the clip, matrices and colours of one operation
	 * never reach the next.
	 */
	private void end(StringBuffer out) {
		out.append('Q');
		stream.append(out.toString());
		surface.invalidate();
	}

	/**
	 * Components are scaled to 0..1 and alpha is ignored: Color(255,128,0) with "RG" gives "1
	 * 0.502 0 RG".
	 */
	private static String colorOperator(Color c, String operator) {
		return format(c.getRed() / 255.0) + ' ' + format(c.getGreen() / 255.0) + ' ' + format(c.getBlue() / 255.0) + ' '
				+ operator + '\n';
	}

	/**
	 * Decides between the even-odd (f*, W*) and nonzero (f, W) forms of fill and clip.
	 */
	private static boolean isEvenOdd(Shape s) {
		return s.getPathIterator(null).getWindingRule() == PathIterator.WIND_EVEN_ODD;
	}

	/**
	 * Writes the path in the shape's own coordinates when at is null; lastX and lastY hold the
	 * current point that the quadratic conversion needs.
	 */
	private static void appendPath(StringBuffer out, Shape s, AffineTransform at) {
		double[] p = new double[6];
		double lastX = 0, lastY = 0;
		for (PathIterator it = s.getPathIterator(at); !it.isDone(); it.next()) {
			switch (it.currentSegment(p)) {
			case PathIterator.SEG_MOVETO:
				out.append(format(p[0])).append(' ').append(format(p[1])).append(" m\n"); //$NON-NLS-1$
				lastX = p[0];
				lastY = p[1];
				break;
			case PathIterator.SEG_LINETO:
				out.append(format(p[0])).append(' ').append(format(p[1])).append(" l\n"); //$NON-NLS-1$
				lastX = p[0];
				lastY = p[1];
				break;
			case PathIterator.SEG_QUADTO:
				// raised to a cubic curve
				p[4] = p[2];
				p[5] = p[3];
				p[2] = p[0] + (p[2] - p[0]) / 3;
				p[3] = p[1] + (p[3] - p[1]) / 3;
				p[0] = lastX + 2 * (p[0] - lastX) / 3;
				p[1] = lastY + 2 * (p[1] - lastY) / 3;
				// fall through
			case PathIterator.SEG_CUBICTO:
				for (int i = 0; i < 6; i++)
					out.append(format(p[i])).append(' ');
				out.append("c\n"); //$NON-NLS-1$
				// The next segment starts at this curve's end point.
				lastX = p[4];
				lastY = p[5];
				break;
			case PathIterator.SEG_CLOSE:
				out.append("h\n"); //$NON-NLS-1$
				break;
			}
		}
	}

	public void draw(Shape s) {
		// Any other Stroke becomes its outline and is filled in the current colour.
		if (!(stroke instanceof BasicStroke)) {
			fill(stroke.createStrokedShape(s));
			return;
		}
		BasicStroke bs = (BasicStroke) stroke;
		StringBuffer out = begin();
		out.append(colorOperator(color, "RG")); //$NON-NLS-1$
		// BasicStroke's cap and join numbers (butt/round/square, miter/round/bevel as 0/1/2) match
		// PDF's J and j values, so they are written as they are; the width is in user units, since
		// the transform is already applied.
		out.append(format(bs.getLineWidth())).append(" w ").append(bs.getEndCap()).append(" J ") //$NON-NLS-1$ //$NON-NLS-2$
				.append(bs.getLineJoin()).append(" j ").append(format(bs.getMiterLimit())).append(" M\n"); //$NON-NLS-1$ //$NON-NLS-2$
		// With no dash array no d operator is written, so the dash in effect outside the q stays
		// in force.
		if (bs.getDashArray() != null) {
			out.append('[');
			float[] dash = bs.getDashArray();
			for (int i = 0; i < dash.length; i++)
				out.append(format(dash[i])).append(' ');
			out.append("] ").append(format(bs.getDashPhase())).append(" d\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Coordinates stay in user space; the cm written by begin maps them.
		appendPath(out, s, null);
		out.append("S\n"); //$NON-NLS-1$
		end(out);
	}

	public void fill(Shape s) {
		StringBuffer out = begin();
		// Always the current colour; a non-Color paint has no effect here.
		out.append(colorOperator(color, "rg")); //$NON-NLS-1$
		appendPath(out, s, null);
		// The fill rule follows the shape's winding rule, e.g. Polygon is even-odd and gives f*.
		out.append(isEvenOdd(s) ? "f*\n" : "f\n"); //$NON-NLS-1$ //$NON-NLS-2$
		end(out);
	}

	public void drawString(String str, float x, float y) {
		String fontName = null;
		// A font the surface can't register leaves fontName null, which sends the text to the
		// outline path.
		try {
			fontName = surface.useFont(font);
		} catch (PDFException e) {
			// drawn as outlines below
		}

		// text receives one WinAnsi code per char, with ( ) and \ escaped as PDF literal strings
		// require.
		StringBuffer text = new StringBuffer();
		String baseFontName = FontMapper.getBaseFontName(font);
		// the string's advance in the standard font, in thousandths of the font size
		int standardWidth = 0;
		// The loop stops as soon as a char has no WinAnsi code, since the whole string will then
		// be drawn as outlines.
		for (int i = 0; fontName != null && i < str.length(); i++) {
			int code = WinAnsiCodes.winAnsiCode(str.charAt(i));
			if (code == -1)
				fontName = null;
			else if (code == '(' || code == ')' || code == '\\')
				text.append('\\').append((char) code);
			else
				text.append((char) code);
			if (code != -1)
				standardWidth += FontMapper.getStandardWidth(baseFontName, code);
		}

		// Outlines keep the text visible when the font or any char can't be written as PDF text.
		if (fontName == null) {
			drawGlyphVector(font.createGlyphVector(getFontRenderContext(), str), x, y);
			return;
		}

		StringBuffer out = begin();
		out.append(colorOperator(color, "rg")); //$NON-NLS-1$
		// Selects the registered font resource at the Java font's point size.
		out.append("BT /").append(fontName).append(' ').append(format(font.getSize2D())).append(" Tf "); //$NON-NLS-1$ //$NON-NLS-2$
		// the standard font is stretched to span the advance that Java measured for the string
		if (standardWidth > 0)
			out.append(format(100000 * font.getStringBounds(str, getFontRenderContext()).getWidth() / (standardWidth * font.getSize2D())))
					.append(" Tz "); //$NON-NLS-1$
		// The text matrix flips y back, because begin's cm made y point down, so glyphs stand
		// upright with their baseline at (x, y) in user space.
		out.append("1 0 0 -1 ").append(format(x)).append(' ').append(format(y)).append(" Tm (").append(text).append(") Tj ET\n"); //$NON-NLS-1$ //$NON-NLS-2$
		end(out);
	}

	public void drawString(String str, int x, int y) {
		drawString(str, (float) x, (float) y);
	}

	public void drawString(AttributedCharacterIterator iterator, float x, float y) {
		// TextLayout does the layout and calls back into this graphics to draw.
		new TextLayout(iterator, getFontRenderContext()).draw(this, x, y);
	}

	public void drawString(AttributedCharacterIterator iterator, int x, int y) {
		drawString(iterator, (float) x, (float) y);
	}

	public void drawGlyphVector(GlyphVector g, float x, float y) {
		// The outline is placed with its baseline origin at (x, y) and filled in the current
		// colour.
		fill(g.getOutline(x, y));
	}

	/**
	 * Hands the image to the surface, which loads it, so its size is known; null when it can't.
	 */
	private String useImage(Image img) {
		// Turns registration failure into a null name, which the drawImage methods report as
		// false.
		try {
			return surface.useImage(img);
		} catch (PDFException e) {
			return null;
		}
	}

	public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
		// Registered before the size is read, because the surface loads the image.
		String name = useImage(img);
		if (name == null)
			return false;
		int width = img.getWidth(null);
		int height = img.getHeight(null);

		// The xform comes after begin's user transform, so it acts in user space as
		// Graphics2D.drawImage(Image, AffineTransform, ...) requires.
		StringBuffer out = begin();
		double[] m = new double[6];
		xform.getMatrix(m);
		for (int i = 0; i < 6; i++)
			out.append(format(m[i])).append(' ');
		// Do paints into the unit square, and the second cm w 0 0 -h 0 h maps it to w by h pixels
		// with the image's top row at user y 0; a 100×50 image covers 0..100 by 0..50.
		out.append("cm ").append(width).append(" 0 0 ").append(-height).append(" 0 ").append(height) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.append(" cm /").append(name).append(" Do\n"); //$NON-NLS-1$ //$NON-NLS-2$
		end(out);
		return true;
	}

	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		return drawImage(img, AffineTransform.getTranslateInstance(x, y), observer);
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
		return drawImage(img, x, y, width, height, null, observer);
	}

	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
		if (useImage(img) == null)
			return false;
		// Drawn at its natural size, which makes the scale in the next method 1 by 1.
		return drawImage(img, x, y, img.getWidth(null), img.getHeight(null), bgcolor, observer);
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
		if (useImage(img) == null)
			return false;
		// The background goes in first, as its own operation under the image; the colour is
		// swapped only for that fillRect and then restored.
		if (bgcolor != null) {
			Color c = color;
			color = bgcolor;
			fillRect(x, y, width, height);
			color = c;
		}
		AffineTransform at = AffineTransform.getTranslateInstance(x, y);
		// Scales pixels to the target box: a 200×100 image into 50×50 gets scale 0.25 by 0.5.
		at.scale((double) width / img.getWidth(null), (double) height / img.getHeight(null));
		return drawImage(img, at, observer);
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
			ImageObserver observer) {
		return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null, observer);
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
			Color bgcolor, ImageObserver observer) {
		// the source rectangle is copied to an image of its own
		int width = Math.abs(sx2 - sx1);
		// The crop image is as big as the source rectangle; Java's drawImage copies it, mirroring
		// it when sx2 < sx1 or sy2 < sy1.
		int height = Math.abs(sy2 - sy1);
		// An empty source rectangle draws nothing yet counts as done.
		if (width == 0 || height == 0)
			return true;
		BufferedImage part = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = part.createGraphics();
		g.drawImage(img, 0, 0, width, height, sx1, sy1, sx2, sy2, null);
		g.dispose();
		// The destination corners are normalized to a top-left point and a positive size.
		return drawImage(part, Math.min(dx1, dx2), Math.min(dy1, dy2), Math.abs(dx2 - dx1), Math.abs(dy2 - dy1), bgcolor,
				observer);
	}

	public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
		// The op runs first and creates its own destination image, and the result is drawn at (x,
		// y).
		drawImage(op != null ? op.filter(img, null) : img, x, y, null);
	}

	public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
		// A non-buffered image is copied into a BufferedImage that keeps its colour model and
		// alpha premultiplication.
		BufferedImage image = img instanceof BufferedImage ? (BufferedImage) img
				: new BufferedImage(img.getColorModel(), img.copyData(null), img.getColorModel().isAlphaPremultiplied(), null);
		drawImage(image, xform, null);
	}

	public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
		drawRenderedImage(img.createDefaultRendering(), xform);
	}

	public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
		if (onStroke)
			s = stroke.createStrokedShape(s);
		// The shape is taken to page space with the current transform and then tested against
		// rect.
		return transform.createTransformedShape(s).intersects(rect);
	}

	public GraphicsConfiguration getDeviceConfiguration() {
		return null;
	}

	public void setComposite(Composite comp) {
		composite = comp;
	}

	public Composite getComposite() {
		return composite;
	}

	/**
	 * Only a Color can be written; any other paint keeps the colour set before it.
	 */
	public void setPaint(Paint paint) {
		// A null paint is ignored, so the previous paint and colour stay.
		if (paint == null)
			return;
		this.paint = paint;
		if (paint instanceof Color)
			color = (Color) paint;
	}

	public Paint getPaint() {
		return paint;
	}

	public void setStroke(Stroke s) {
		stroke = s;
	}

	public Stroke getStroke() {
		return stroke;
	}

	public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
		hints.put(hintKey, hintValue);
	}

	public Object getRenderingHint(RenderingHints.Key hintKey) {
		return hints.get(hintKey);
	}

	public void setRenderingHints(Map hints) {
		this.hints = new RenderingHints(hints);
	}

	public void addRenderingHints(Map hints) {
		this.hints.putAll(hints);
	}

	public RenderingHints getRenderingHints() {
		// A clone, so changes made by the caller don't reach this graphics.
		return (RenderingHints) hints.clone();
	}

	public void translate(int x, int y) {
		// Changes to the transform affect only later operations, since output already appended
		// keeps the matrix it was written with.
		transform.translate(x, y);
	}

	public void translate(double tx, double ty) {
		transform.translate(tx, ty);
	}

	public void rotate(double theta) {
		transform.rotate(theta);
	}

	public void rotate(double theta, double x, double y) {
		transform.rotate(theta, x, y);
	}

	public void scale(double sx, double sy) {
		transform.scale(sx, sy);
	}

	public void shear(double shx, double shy) {
		transform.shear(shx, shy);
	}

	public void transform(AffineTransform tx) {
		transform.concatenate(tx);
	}

	public void setTransform(AffineTransform tx) {
		// Copied in, and copied out by getTransform, so callers never share the live matrix.
		transform = new AffineTransform(tx);
	}

	public AffineTransform getTransform() {
		return new AffineTransform(transform);
	}

	public void setBackground(Color color) {
		background = color;
	}

	public Color getBackground() {
		return background;
	}

	public void clip(Shape s) {
		// Null removes the clip, as the Graphics2D contract requires.
		if (s == null) {
			clip = null;
			return;
		}
		// Fixed in page space now, so later transform changes don't move it: with a scale of 2,
		// clip (0,0,10,10) becomes (0,0,20,20), and with a previous clip (0,0,100,100) the
		// intersection is (0,0,20,20).
		Shape device = transform.createTransformedShape(s);
		if (clip == null)
			clip = device;
		else {
			Area area = new Area(clip);
			area.intersect(new Area(device));
			// A new Area is assigned rather than the old one changed, which lets create share the
			// clip object between copies.
			clip = area;
		}
	}

	public FontRenderContext getFontRenderContext() {
		return METRICS.getFontRenderContext();
	}

	public Graphics create() {
		// The copy shares surface and stream, so both write into the same content in call order;
		// transform and hints are copied.
		PDFGraphics g = new PDFGraphics(surface, stream);
		g.transform = new AffineTransform(transform);
		g.clip = clip;
		g.color = color;
		g.paint = paint;
		g.background = background;
		g.font = font;
		g.stroke = stroke;
		g.composite = composite;
		g.hints = (RenderingHints) hints.clone();
		return g;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color c) {
		// A null colour is ignored; otherwise the paint follows the colour.
		if (c != null) {
			color = c;
			paint = c;
		}
	}

	public void setPaintMode() {
	}

	public void setXORMode(Color c1) {
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		if (font != null)
			this.font = font;
	}

	public FontMetrics getFontMetrics(Font f) {
		// METRICS is shared by every instance, so access to it is serialized.
		synchronized (METRICS) {
			return METRICS.getFontMetrics(f);
		}
	}

	public Rectangle getClipBounds() {
		// The bounds of the clip in the current user space, or null when no clip exists or the
		// transform can't be inverted.
		Shape userClip = getClip();
		return userClip != null ? userClip.getBounds() : null;
	}

	public void clipRect(int x, int y, int width, int height) {
		clip(new Rectangle(x, y, width, height));
	}

	public void setClip(int x, int y, int width, int height) {
		setClip(new Rectangle(x, y, width, height));
	}

	public Shape getClip() {
		if (clip == null)
			return null;
		try {
			// Brings the page-space clip back to user space; a non-invertible transform, such as a
			// scale of 0, gives null.
			return transform.createInverse().createTransformedShape(clip);
		} catch (NoninvertibleTransformException e) {
			return null;
		}
	}

	public void setClip(Shape clip) {
		// Clearing first makes setClip replace the clip rather than intersect with it; a null
		// shape leaves no clip.
		this.clip = null;
		clip(clip);
	}

	public void copyArea(int x, int y, int width, int height, int dx, int dy) {
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		draw(new Line2D.Float(x1, y1, x2, y2));
	}

	public void fillRect(int x, int y, int width, int height) {
		fill(new Rectangle(x, y, width, height));
	}

	public void clearRect(int x, int y, int width, int height) {
		// Clearing paints the background colour as an opaque fill, then restores the drawing
		// colour.
		Color c = color;
		color = background;
		fillRect(x, y, width, height);
		color = c;
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		draw(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		fill(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
	}

	public void drawOval(int x, int y, int width, int height) {
		draw(new Ellipse2D.Float(x, y, width, height));
	}

	public void fillOval(int x, int y, int width, int height) {
		fill(new Ellipse2D.Float(x, y, width, height));
	}

	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		// Arcs are drawn open and filled as pie slices, matching the Graphics contract.
		draw(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.OPEN));
	}

	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		fill(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.PIE));
	}

	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
		// Fewer than two points gives no segment, so nothing is drawn.
		if (nPoints < 2)
			return;
		java.awt.geom.GeneralPath path = new java.awt.geom.GeneralPath();
		path.moveTo(xPoints[0], yPoints[0]);
		for (int i = 1; i < nPoints; i++)
			path.lineTo(xPoints[i], yPoints[i]);
		draw(path);
	}

	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		// Polygon closes the outline and uses the even-odd rule.
		draw(new Polygon(xPoints, yPoints, nPoints));
	}

	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		fill(new Polygon(xPoints, yPoints, nPoints));
	}

	/**
	 * Nothing is held open; each operation was already appended when it finished.
	 */
	public void dispose() {
	}
}
