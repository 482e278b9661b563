/*
 * Builds a viewer Annotation from a PDF annotation dictionary. createAnnotation picks one
 * per-subtype builder from the Subtype name, then applies the entries shared by every type to
 * whatever that builder returned: border width, bounds, appearance streams, actions, color and
 * flags. Coordinates from Rect, L and InkList are all moved into crop-box space with the y axis
 * flipped, so bounds, line ends and ink points share one system that ShapeAnnotationView later
 * offsets against. An unlisted subtype returns null, or throws PDFException when ParseOptions is
 * strict; a null from a builder also skips the shared step.
 */
package com.solvalio.pdfViewer.annotations;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.ArrayObject;
import com.solvalio.pdf.objects.DictionaryObject;
import com.solvalio.pdf.objects.NameObject;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.ReferenceObject;
import com.solvalio.pdf.objects.StreamObject;
import com.solvalio.pdf.objects.StringObject;
import com.solvalio.pdf.parser.CharUtil;
import com.solvalio.pdf.parser.ParseOptions;
import com.solvalio.pdf.annotations.Annotation;
import com.solvalio.pdf.annotations.Circle;
import com.solvalio.pdf.annotations.FreeText;
import com.solvalio.pdf.annotations.Ink;
import com.solvalio.pdf.annotations.Line;
import com.solvalio.pdf.annotations.Link;
import com.solvalio.pdf.annotations.Sound;
import com.solvalio.pdf.annotations.Square;
import com.solvalio.pdf.annotations.Text;
import com.solvalio.pdf.annotations.Widget;
import com.solvalio.pdf.annotations.WidgetButton;
import com.solvalio.pdf.annotations.WidgetChoice;
import com.solvalio.pdf.annotations.WidgetText;
import com.solvalio.pdf.dom.IPDFPage;
import com.solvalio.pdfViewer.colorspace.DeviceCMYKColorSpace;
import com.solvalio.pdfViewer.content.FormXObject;
import com.solvalio.pdfViewer.content.PageRenderContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.JTextField;

/**
 * Has no fields; every method is static and works only on its arguments.
 */
public class AnnotationFactory {
	/**
	 * Create an annotation from a PDF dictionary
	 */
	public static Annotation createAnnotation(DictionaryObject annotDict, DictionaryObject catalog, IPDFPage page, PageRenderContext context) throws PDFException {
		Annotation annot = null;
		NameObject subtype = (NameObject)annotDict.getEntryIgnoreCase("Subtype");
		
		// Names are tested in order; a subtype with no branch leaves annot null when parsing is
		// lenient, so the shared step below is skipped and null is returned.
		if (subtype.matchesName("Link"))
			annot = createLink(annotDict, catalog);
		else if (subtype.matchesName("Text"))
			annot = createTextAnnotation(annotDict, catalog);
		else if (subtype.matchesName("FreeText"))
			annot = createFreeText(annotDict, catalog);
		else if (subtype.matchesName("Sound"))
			annot = createSound(annotDict, catalog);
		else if (subtype.matchesName("Line"))
			annot = createLine(annotDict, catalog, page);
		else if (subtype.matchesName("Square"))
			annot = createSquare(annotDict, catalog);
		else if (subtype.matchesName("Circle"))
			annot = createCircle(annotDict, catalog);
		else if (subtype.matchesName("Ink"))
			annot = createInk(annotDict, catalog, page);
		else if (subtype.matchesName("Widget"))
			annot = createWidget(annotDict, catalog, context);
		else if (ParseOptions.isStrict())
			throw new PDFException("Unsupported annotation type: " + subtype.getName());
		
		if (annot != null) {
			// Only the third element of Border, index 2, is used as the width, so [0 0 2] sets a
			// width of 2.
			if (annotDict.getEntryIgnoreCase("Border") != null)
				annot.setBorderWidth(CharUtil.toInt(((ArrayObject)PdfObject.resolve(annotDict.getEntryIgnoreCase("Border"))).get(2)));
			
			// For these four types the BS width goes into their stroke through createBorderStroke,
			// so only the other types let BS override the width taken from Border.
			if (!(annot instanceof Line) && !(annot instanceof Square) &&
					!(annot instanceof Circle) && !(annot instanceof Ink)) {
				DictionaryObject bs = (DictionaryObject)PdfObject.resolve(annotDict.getEntryIgnoreCase("BS"));
				if (bs != null)
					annot.setBorderWidth(CharUtil.toInt(bs.getEntryIgnoreCase("W")));
			}
			
			Rectangle2D rect2D = CharUtil.toRectangle((ArrayObject)PdfObject.resolve(annotDict.getEntryIgnoreCase("Rect")));
			// With a crop box at 0,0 of height 792, a Rect with y 700 and height 20 gets top 792 -
			// 700 - 20 + 0 = 72, turning PDF's bottom-up y into a top-down offset from the crop
			// box; width and height are each enlarged by the border width.
			annot.setBounds(new Rectangle2D.Double(rect2D.getX() - page.getCropBox().getX(), 
					page.getCropBox().getHeight() - rect2D.getY() - rect2D.getHeight() + page.getCropBox().getY(),
					rect2D.getWidth() + annot.getBorderWidth(), 
					rect2D.getHeight() + annot.getBorderWidth()));
			
			DictionaryObject appear = (DictionaryObject)annotDict.getEntryIgnoreCase("AP");
			// createAppearance loads the N, R and D forms through the context's form cache.
			if (appear != null)
				annot.setAppearance(createAppearance(appear, context));
			
			DictionaryObject action = (DictionaryObject)PdfObject.resolve(annotDict.getEntryIgnoreCase("A"));
			// createLink may already have set actions from Dest; setActions is called again here
			// with the chain collected from A.
			if (action != null) {
				Vector actions = new Vector();
				Destinations.collectNextActions(catalog, action, actions);
				annot.setActions(actions);
			}
			
			ArrayObject color = (ArrayObject)annotDict.getEntryIgnoreCase("C");
			// One component is gray, three are RGB and four are CMYK converted by
			// DeviceCMYKColorSpace; any other count leaves the color unset. For example [0.5]
			// gives Color(0.5, 0.5, 0.5).
			if (color != null) {
				if (color.size() == 1) {
					float c = CharUtil.toFloat(color.get(0));
					annot.setColor(new Color(c, c, c));
				} else
					if (color.size() == 3)
						annot.setColor(new Color(CharUtil.toFloat(color.get(0)), CharUtil.toFloat(color.get(1)), 
								CharUtil.toFloat(color.get(2))));
					else if (color.size() == 4)
						annot.setColor(new DeviceCMYKColorSpace().toColor(new float[] {CharUtil.toFloat(color.get(0)), 
								CharUtil.toFloat(color.get(1)), CharUtil.toFloat(color.get(2)), CharUtil.toFloat(color.get(3))}));
				}
			
			// F carries the annotation flag bits, stored as one int.
			annot.setFlags(CharUtil.toInt(annotDict.getEntryIgnoreCase("F")));
		}
		
		return annot;
	}
	
	/**
	 * Create a stroke for border drawing
	 */
	private static BasicStroke createBorderStroke(DictionaryObject bs) {
		// Without a BS dictionary, or without W in it, the stroke width is 1.
		if (bs != null) {
			float borderWidth = 1;
			if (bs.getEntryIgnoreCase("W") != null)
				borderWidth = CharUtil.toFloat(bs.getEntryIgnoreCase("W"));
			
			// Only style D reads the D array as dash lengths, with square caps, miter joins, miter
			// limit 10 and phase 0; any other style gives a solid stroke. For example W 2 with D
			// [3 2] draws dashes of 3 and gaps of 2, 2 units wide.
			if (bs.getEntryIgnoreCase("S") != null && ((NameObject)bs.getEntryIgnoreCase("S")).matchesName("D")) {
				ArrayObject array = (ArrayObject)bs.getEntryIgnoreCase("D");
				float[] dashArray = new float[array.size()];
				for (int i=0; i<array.size(); i++)
					dashArray[i] = CharUtil.toFloat(array.get(i));
				return new BasicStroke(borderWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10, dashArray, 0);
			} else
				return new BasicStroke(borderWidth);
		} else
			return new BasicStroke(1);
	}
	
	/**
	 * Create a link from a PDF dictionary
	 */
	private static Link createLink(DictionaryObject annotDict, DictionaryObject catalog) throws PDFException {
		Link link = new Link();
		
		PdfObject dest = annotDict.getEntryIgnoreCase("Dest");
		// Dest becomes a single resolved destination; an A entry is handled later in
		// createAnnotation.
		if (dest != null) {
			Vector actions = new Vector();
			actions.add(Destinations.resolveDestination(dest, catalog));
			link.setActions(actions);
		}
		
		return link;
	}

	/**
	 * The optional Contents entry; null when there is none.
	 */
	private static String readContents(DictionaryObject annotDict) {
		StringObject contents = (StringObject)annotDict.getEntryIgnoreCase("Contents");
		return contents != null ? contents.getString() : null;
	}

	/**
	 * Create a text annotation from a PDF dictionary
	 */
	private static Text createTextAnnotation(DictionaryObject annotDict, DictionaryObject catalog) {
		String contents = readContents(annotDict);
		boolean open = CharUtil.toBoolean(annotDict.getEntryIgnoreCase("Open"));
		String icon = null;
		// Name gives the icon name, which stays null when the entry is absent.
		if (annotDict.getEntryIgnoreCase("Name") != null)
			icon = ((NameObject)annotDict.getEntryIgnoreCase("Name")).getName();
		return new Text(contents, open, icon);
	}
	
	/**
	 * Create a free text annotation from a PDF dictionary
	 */
	private static FreeText createFreeText(DictionaryObject annotDict, DictionaryObject catalog) {
		String contents = readContents(annotDict);
		return new FreeText(contents);
	}
	
	/**
	 * Create a sound annotation
	 */
	private static Sound createSound(DictionaryObject annotDict, DictionaryObject catalog) throws PDFException {
		StreamObject sound = (StreamObject)PdfObject.resolve(annotDict.getEntryIgnoreCase("Sound"));
		
		// R is the sample rate, also used below as the frame rate.
		float samplingRate = CharUtil.toFloat(sound.getEntryIgnoreCase("R"));
		
		int channels = CharUtil.toInt(sound.getEntryIgnoreCase("C"));
		// A channel count of 0 falls back to mono, and a sample size of 0 falls back to 8 bits.
		if (channels == 0)
			channels = 1;
		
		int bitsPerSample = CharUtil.toInt(sound.getEntryIgnoreCase("B"));
		if (bitsPerSample == 0)
			bitsPerSample = 8;
		
		NameObject encoding = (NameObject)sound.getEntryIgnoreCase("E");
		// Without E the samples are taken as Raw, which maps to unsigned PCM.
		if (encoding == null)
			encoding = new NameObject("Raw");
		
		AudioFormat.Encoding enc;
		
		if (encoding.matchesName("Raw"))
			enc = AudioFormat.Encoding.PCM_UNSIGNED;
		else if (encoding.matchesName("Signed"))
			enc = AudioFormat.Encoding.PCM_SIGNED;
		else if (encoding.matchesName("muLaw"))
			enc = AudioFormat.Encoding.ULAW;
		else if (encoding.matchesName("ALaw"))
			enc = AudioFormat.Encoding.ALAW;
		else 
			throw new PDFException("Unsupported audio format: " + encoding);
		
		// The frame size is channels * bits / 8, so 2 channels of 16 bits give 4 bytes; integer
		// division makes 12-bit mono 1 byte. The data is declared big-endian.
		AudioFormat fmt = new AudioFormat(enc, samplingRate, bitsPerSample, channels, 
				channels * bitsPerSample / 8, samplingRate, true);
		
		return new Sound(fmt, sound.getDecodedData());
	}
	
	/**
	 * Create a line annotation from a PDF dictionary
	 */
	private static Line createLine(DictionaryObject annotDict, DictionaryObject catalog, IPDFPage page) {
		String contents = readContents(annotDict);
		ArrayObject lineArray = (ArrayObject)annotDict.getEntryIgnoreCase("L");
		
		// L holds x1 y1 x2 y2, and each end is shifted and flipped like Rect: with a crop box at
		// 0,0 of height 792, y 100 becomes 692.
		Line line = new Line(contents, CharUtil.toDouble(lineArray.get(0)) - page.getCropBox().getX(), 
				page.getCropBox().getHeight() - CharUtil.toDouble(lineArray.get(1)) + page.getCropBox().getY(),
				CharUtil.toDouble(lineArray.get(2)) - page.getCropBox().getX(), 
				page.getCropBox().getHeight() - CharUtil.toDouble(lineArray.get(3)) + page.getCropBox().getY());

		// ShapeAnnotationView draws the line with this stroke.
		BasicStroke stroke = createBorderStroke((DictionaryObject)annotDict.getEntryIgnoreCase("BS"));
		line.setStroke(stroke);
		return line;
	}
	
	/**
	 * Create square annotation from PDF dictionary
	 */
	private static Square createSquare(DictionaryObject annotDict, DictionaryObject catalog) {
		String contents = readContents(annotDict);
		Square square = new Square(contents);
		BasicStroke stroke = createBorderStroke((DictionaryObject)annotDict.getEntryIgnoreCase("BS"));
		square.setStroke(stroke);
		return square;
	}
	
	/**
	 * Create circle annotation from PDF dictionary
	 */
	private static Circle createCircle(DictionaryObject annotDict, DictionaryObject catalog) {
		String contents = readContents(annotDict);
		Circle circle = new Circle(contents);
		BasicStroke stroke = createBorderStroke((DictionaryObject)annotDict.getEntryIgnoreCase("BS"));
		circle.setStroke(stroke);
		return circle;
	}
	
	/**
	 * Create ink annotation from PDF dictionary
	 */
	private static Ink createInk(DictionaryObject annotDict, DictionaryObject catalog, IPDFPage page) throws PDFException {
		String contents = readContents(annotDict);

		ArrayObject inkList = (ArrayObject)annotDict.getEntryIgnoreCase("InkList");
		
		float[][] ink = new float[inkList.size()][];
		
		for (int i=0; i<inkList.size(); i++) {
			ArrayObject arr = (ArrayObject)inkList.get(i);
			// An odd trailing coordinate is dropped, so a path of 5 numbers keeps 4, or two
			// points.
			int count = arr.size() - (arr.size() % 2);
			ink[i] = new float[count];
			for (int j=0; j+1<count; j+=2) {
				// Each point is moved into crop-box space with y flipped, as the bounds and lines are.
				ink[i][j] = (float)(CharUtil.toFloat(arr.get(j)) - page.getCropBox().getX());
				ink[i][j+1] = (float)(page.getCropBox().getHeight() - CharUtil.toFloat(arr.get(j+1)) + page.getCropBox().getY());
			}
		}
		
		Ink inkAnnot = new Ink(contents, ink);
		BasicStroke stroke = createBorderStroke((DictionaryObject)PdfObject.resolve(annotDict.getEntryIgnoreCase("BS")));
		inkAnnot.setStroke(stroke);
		
		return inkAnnot;
	}
	
	/**
	 * Create widget from PDF dictionary
	 */
	private static Widget createWidget(DictionaryObject annotDict, DictionaryObject catalog, PageRenderContext context) throws PDFException {
		Widget widget;
		
		NameObject type = (NameObject)annotDict.getEntryIgnoreCase("FT");
		
		// a field's kid widget, whose type is its parent's, and a signature field are left out
		if (type == null || type.matchesName("Sig"))
			return null;
		// Btn, Tx and Ch map to button, text and choice widgets; any other field type throws
		// whatever the parse mode.
		if (type.matchesName("Btn"))
			widget = new WidgetButton();
		else if (type.matchesName("Tx")) {
			widget = new WidgetText();
			// V is the text field's current value.
			StringObject text = (StringObject)PdfObject.resolve(annotDict.getEntryIgnoreCase("V"));
			if (text != null)
				((WidgetText)widget).setValue(text.getString());
			// DV is the default value, kept apart from the current one.
			text = (StringObject)annotDict.getEntryIgnoreCase("DV");
			if (text != null)
				((WidgetText)widget).setDefaultValue(text.getString());
			
			// Q 1 centers and 2 right-aligns, using JTextField's constants; any other value leaves
			// the justification unset.
			int q = CharUtil.toInt(annotDict.getEntryIgnoreCase("Q"));
			if (q == 1)
				((WidgetText)widget).setJustify(JTextField.CENTER);
			else if (q == 2)
				((WidgetText)widget).setJustify(JTextField.RIGHT);
			
			((WidgetText)widget).setMaxLength(CharUtil.toInt(annotDict.getEntryIgnoreCase("MaxLen")));
		} else if (type.matchesName("Ch")) {
			widget = new WidgetChoice();
		} else
			throw new PDFException("Unsupported widget type: " + type.getName());
		
		// T, TU and TM are stored as the field name, user name and mapping name when present.
		StringObject fieldName = (StringObject)annotDict.getEntryIgnoreCase("T");
		if (fieldName != null)
			widget.setFieldName(fieldName.getString());
		
		StringObject userName = (StringObject)annotDict.getEntryIgnoreCase("TU");
		if (userName != null)
			widget.setUserName(userName.getString());

		StringObject mappingName = (StringObject)annotDict.getEntryIgnoreCase("TM");
		if (mappingName != null)
			widget.setMappingName(mappingName.getString());

		// Ff holds the field flag bits.
		widget.setWidgetFlags(CharUtil.toInt(annotDict.getEntryIgnoreCase("Ff")));
		
		// The highlight mode stays HIGH_NONE when H is absent or is not one of I, O, P and T.
		int highlightMode = Widget.HIGH_NONE;
		
		NameObject h = (NameObject)annotDict.getEntryIgnoreCase("H");

		if (h != null) {
			if (h.matchesName("I"))
				highlightMode = Widget.HIGH_INVERT;
			else if (h.matchesName("O"))
				highlightMode = Widget.HIGH_OUTLINE;
			else if (h.matchesName("P"))
				highlightMode = Widget.HIGH_PUSH;
			else if (h.matchesName("T"))
				highlightMode = Widget.HIGH_TOGGLE;
		}
		
		widget.setHighlightMode(highlightMode);
		
		return widget;
	}

	/**
	 * Create an appearance stream from an annotation dictionary and a render context
	 * @param apDict the appearance dictionary
	 * @return the appearance streams for the N, R and D entries
	 */
	private static Appearance createAppearance(DictionaryObject apDict, PageRenderContext context) throws PDFException {
		// N is always loaded; R and D are only loaded when present.
		ReferenceObject form = (ReferenceObject)apDict.getEntryIgnoreCase("N");
		FormXObject normal = context.getFormCache().loadForm(form, context);
		Appearance appearance = new Appearance(normal);
		
		// R becomes the alternate form and D the current form.
		form = (ReferenceObject)apDict.getEntryIgnoreCase("R");
		if (form != null)
			appearance.setAlternateForm(context.getFormCache().loadForm(form, context));
		
		form = (ReferenceObject)apDict.getEntryIgnoreCase("D");
		if (form != null)
			appearance.setCurrentForm(context.getFormCache().loadForm(form, context));
		
		return appearance;
	}
	
}
