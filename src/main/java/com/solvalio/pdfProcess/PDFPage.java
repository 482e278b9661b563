package com.solvalio.pdfProcess;

import com.solvalio.pdf.DocumentEvent;
import com.solvalio.pdf.Layer;
import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.parser.CharUtil;
import com.solvalio.pdf.parser.DebugLog;
import com.solvalio.pdf.annotations.Annotation;
import com.solvalio.pdf.objects.ArrayObject;
import com.solvalio.pdf.objects.StreamObject;
import com.solvalio.pdf.objects.ReferenceObject;
import com.solvalio.pdf.objects.NameObject;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.DictionaryObject;
import com.solvalio.pdf.objects.IntegerObject;
import com.solvalio.pdf.dom.IPDFPage;
import com.solvalio.pdfProcess.export.ResourceNamer;
import com.solvalio.pdfProcess.export.FormXObject;
import com.solvalio.pdfProcess.export.AnnotationWriter;
import com.solvalio.pdfProcess.export.RenderCaching;
import com.solvalio.pdfProcess.export.PageSurface;
import com.solvalio.pdfProcess.export.PdfStreamObject;
import com.solvalio.pdfProcess.export.ContentLayer;
import com.solvalio.pdfViewer.annotations.AnnotationFactory;
import com.solvalio.pdfViewer.content.RenderablePage;
import com.solvalio.pdfViewer.content.PageRenderContext;
import com.solvalio.pdfViewer.content.ContentStreamHandler;
import com.solvalio.pdfViewer.content.PageElement;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class represents a page in a PDF document. It provides methods for
 * retrieving content and rendering to specific images.
 */
public class PDFPage extends RenderablePage implements IPDFPage, PageSurface {
	private DictionaryObject pageDict;
	private PDFDocument document;
	private Vector contentStreams = new Vector();
	private Vector renderCache;
	private ResourceNamer resourceNames;
	private Rectangle2D mediaBox;
	private Rectangle2D cropBox;
	private int rotation;

	/**
	 * This is a flag variable to indicate if contentStreams[0].begin() and
	 * contentStreams[n-1].end() have been called, so that they are only
	 * called once.
	 */
	private boolean contentsClosed = false;

	private static final String MEDIA_BOX_KEY = "MediaBox"; //$NON-NLS-1$
	private static final String CROP_BOX_KEY = "CropBox"; //$NON-NLS-1$
	private static final String CONTENTS_KEY = "Contents"; //$NON-NLS-1$
	private static final String ROTATE_KEY = "rotate"; //$NON-NLS-1$

	/**
	 * Indicates that the content should be written into the foreground content
	 * stream. The foreground content stream is added at the end of the
	 * array specified by the page object's Contents key.
	 */
	public static final int LOCATION_FOREGROUND = 0;

	/**
	 * Indicates that the content should be written into the background content
	 * stream. The background content stream is inserted at the beginning of the
	 * array specified by the page object's Contents key.
	 */
	public static final int LOCATION_BACKGROUND = 1;

	// //////////////////////////////////////////////
	// Constructors
	//
	// //////////////////////////////////////////////

	/**
	 * Creates a new PDF page, with a specified width and height. The page is
	 * created with no contents.
	 * 
	 * @param doc
	 *            The document that the page belongs to.
	 * @param width
	 *            The width of the page, in points. There are 72 points to an
	 *            inch.
	 * @param height
	 *            The height of the page, in points. There are 72 points to an
	 *            inch.
	 * @param fontRef
	 *            The font used for the demo watermark.
	 * @throws PDFException
	 */
	protected PDFPage(PDFDocument doc, double width, double height, ReferenceObject fontRef) throws PDFException {
		this.document = doc;
		this.resourceNames = new ResourceNamer();

		mediaBox = new Rectangle2D.Double(0, 0, width, height);
		cropBox = new Rectangle2D.Double(0, 0, width, height);
        
		rotation = 0;

        //Create the page dictionary
		pageDict = new DictionaryObject();

        //Add the media box
        ArrayObject array = new ArrayObject();
        // With the origin fixed at 0, the width and height here equal the upper-right corner, as
        // the MediaBox array expects. Fractional sizes are truncated by the int cast.
        array.add(new IntegerObject((int)mediaBox.getX()));
		array.add(new IntegerObject((int)mediaBox.getY()));
		array.add(new IntegerObject((int)mediaBox.getWidth()));
		array.add(new IntegerObject((int)mediaBox.getHeight()));
		pageDict.put(MEDIA_BOX_KEY, array);

		//Add the crop box
		array = new ArrayObject();
		array.add(new IntegerObject((int)cropBox.getX()));
		array.add(new IntegerObject((int)cropBox.getY()));
		array.add(new IntegerObject((int)cropBox.getWidth()));
		array.add(new IntegerObject((int)cropBox.getHeight()));
		pageDict.put(CROP_BOX_KEY, array);

        //Set the page type
        pageDict.put("Type", new NameObject("Page")); //$NON-NLS-1$ //$NON-NLS-2$

		if (DebugLog.isDemoMode()) {
			addDemoWatermark(fontRef);
		}
	}

	/**
	 * Creates a page from an existing page dictionary, filling in missing
	 * boxes, rotation and resources from the given page element.
	 * 
	 * @param doc
	 *            The document that the page belongs to.
	 * @param pageDict
	 *            The page dictionary.
	 * @param elm
	 *            The page element supplying defaults.
	 * @param fontRef
	 *            The font used for the demo watermark.
	 * @throws PDFException
	 */
	protected PDFPage(PDFDocument doc, DictionaryObject pageDict, PageElement elm, ReferenceObject fontRef) throws PDFException {
		this.document = doc;
		this.resourceNames = new ResourceNamer();

		this.pageDict = pageDict;

		ArrayObject array;
		
		//Get the media box, and create it if it does not exist
		array = (ArrayObject)PdfObject.resolve(pageDict.getEntryIgnoreCase(MEDIA_BOX_KEY));
		if (array == null && elm.getMediaBox() != null) {
			array = new ArrayObject();
            array.add(new IntegerObject((int)elm.getMediaBox().getX()));
            array.add(new IntegerObject((int)elm.getMediaBox().getY()));
            // PDF boxes store corners, not a size, so the third and fourth entries are origin plus
            // extent. For example, bounds (10, 20, 600, 800) give [10 20 610 820].
            array.add(new IntegerObject((int)(elm.getMediaBox().getX() + elm.getMediaBox().getWidth())));
            array.add(new IntegerObject((int)(elm.getMediaBox().getY() + elm.getMediaBox().getHeight())));
            pageDict.put(MEDIA_BOX_KEY, array);
		}
        mediaBox = CharUtil.toRectangle((ArrayObject)PdfObject.resolve(pageDict.getEntryIgnoreCase(MEDIA_BOX_KEY)));
		
		//Get the crop box, and create it if it does not exist
		array = (ArrayObject)PdfObject.resolve(pageDict.getEntryIgnoreCase(CROP_BOX_KEY));
		if (array == null) {
			array = new ArrayObject();
            if (elm.getCropBox() != null) {
                array.add(new IntegerObject((int)elm.getCropBox().getX()));
                array.add(new IntegerObject((int)elm.getCropBox().getY()));
                // Same corner form as the media box. The int cast drops fractions.
                array.add(new IntegerObject((int)(elm.getCropBox().getX() + elm.getCropBox().getWidth())));
                array.add(new IntegerObject((int)(elm.getCropBox().getY() + elm.getCropBox().getHeight())));
            } else {
                array.add(new IntegerObject((int)mediaBox.getX()));
                array.add(new IntegerObject((int)mediaBox.getY()));
                // With no crop box from the element, the crop box defaults to the full media box.
                array.add(new IntegerObject((int)(mediaBox.getX() + mediaBox.getWidth())));
                array.add(new IntegerObject((int)(mediaBox.getY() + mediaBox.getHeight())));
            }
            pageDict.put(CROP_BOX_KEY, array);
		}
        cropBox = CharUtil.toRectangle((ArrayObject)PdfObject.resolve(pageDict.getEntryIgnoreCase(CROP_BOX_KEY)));

        //Get the rotation
        rotation = CharUtil.toInt(pageDict.getEntryIgnoreCase(ROTATE_KEY));
        
        // An explicit rotation in the dictionary wins; the element's rotation is used only when the
        // key is absent.
        if (pageDict.getEntryIgnoreCase(ROTATE_KEY) == null && elm != null) {
        	rotation = elm.getRotation();
        	pageDict.put("Rotate", new IntegerObject(rotation)); //$NON-NLS-1$
        }
        
        // An existing Resources entry is kept; the element's resources only fill a gap.
        if (pageDict.getEntryIgnoreCase("Resources") == null && elm.getResources() != null) { //$NON-NLS-1$
            pageDict.put("Resources", elm.getResources()); //$NON-NLS-1$
        }

        //Add all the content streams to the list
		PdfObject contents = PdfObject.resolve(pageDict.getEntryIgnoreCase(CONTENTS_KEY));
		if (contents != null) {
			if (contents instanceof ArrayObject) {
				array = (ArrayObject)contents;
				for (int i = 0; i < array.size(); i++) {
					// Only the references are kept, so the streams are resolved again each time
					// they are rendered or written.
					StreamObject stream = (StreamObject)PdfObject.resolve(array.get(i));
					contentStreams.addElement(stream.getReference());
				}
			} else if (contents instanceof StreamObject) {
                StreamObject stream = (StreamObject)contents;
                contentStreams.addElement(stream.getReference());
			}
		}
		
		if (DebugLog.isDemoMode()) {
			addDemoWatermark(fontRef);
		}
	}

	/**
	 * Marks the beginning of the first content stream and the end of the last
	 * content stream. Does this only once per page.
	 * 
	 * @throws PDFException
	 */
	private void closeContents() throws PDFException {

		// The flag is set even when there are no streams yet. Streams added later therefore never
		// get begin() or end() from here; only the first and last streams present at the first
		// call are marked.
		if (!contentsClosed) {
			if (contentStreams.size() > 0) {
				StreamObject stream = (StreamObject)PdfObject.resolve((PdfObject)contentStreams.get(0));
				stream.begin();

				stream = (StreamObject)PdfObject.resolve((PdfObject)contentStreams.get(contentStreams.size() - 1));
				stream.end();
			}
			contentsClosed = true;
		}
	}

	/**
	 * This adds a light gray "Demo Version" watermark using the font referenced
	 * by the fontRef parameter.
	 * 
	 * @param fontRef
	 *            The font used for the watermark text.
	 * @throws PDFException
	 */
	private final void addDemoWatermark(ReferenceObject fontRef) throws PDFException {

		// Marks the existing streams before the watermark is appended, so the watermark stream
		// itself is never the one given end().
		closeContents();

		String fontName = resourceNames.addFont(pageDict, fontRef);

		StreamObject stream = new StreamObject();

		// Offsets roughly centre the rotated 80-point text. For a 612 x 792 page this gives x =
		// 131 and y = 196.
		double x = mediaBox.getWidth() / 2 - 175;
		double y = mediaBox.getHeight() / 2 - 200;

		StringBuffer str = new StringBuffer();
		// 0.707 is about cos 45 = sin 45, so this text matrix turns the text 45 degrees
		// counter-clockwise about (x, y).
		str.append(new StringBuffer("BT\n0.707 0.707 -0.707 0.707 ").append(x).append(" ").append(y) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		        .append(" Tm\n") //$NON-NLS-1$
		        .toString());
		str.append("0 0 Td\n0.80 0.80 0.80 rg\n"); // light gray //$NON-NLS-1$
		str.append(new StringBuffer("/").append(fontName).append(" 80 Tf\n").toString()); //$NON-NLS-1$ //$NON-NLS-2$
		str.append("(Demo Version) Tj\n"); //$NON-NLS-1$
		str.append("ET"); //$NON-NLS-1$

		// The character count matches the byte count only while the text stays ASCII, which holds
		// for the literals and the generated font name.
		stream.put("Length", new IntegerObject(str.length())); //$NON-NLS-1$

		stream.setData(str.toString().getBytes());

		contentStreams.addElement(stream.getReference());
	}

	/**
	 * Returns the vector of content items used to render this page.
	 * 
	 * @return the vector of content items.
	 * @throws PDFException
	 *             Thrown if the contents of the page cannot be processed.
	 */
	protected Vector getContentItems() throws PDFException {

		// A cached result is returned only if an earlier call stored one; invalidate() clears it.
		if (renderCache != null)
			return renderCache;

		DictionaryObject resources = (DictionaryObject)PdfObject.resolve(pageDict.getEntryIgnoreCase("Resources")); //$NON-NLS-1$

		PageRenderContext prc = new PageRenderContext(document.getLayerList());
		// PDF y grows upward, so the handler flips coordinates against the top edge. For a media
		// box at y = 0 with height 792, this is 792.
		float yOffset = (float)(mediaBox.getHeight() + mediaBox.getY());
		ContentStreamHandler handler = new ContentStreamHandler(yOffset, resources, prc);
		Vector v = new Vector(contentStreams.size());

		for (int i = 0; i < contentStreams.size(); i++) {
			PdfObject obj = PdfObject.resolve((PdfObject)contentStreams.get(i));
			v.addElement(obj);
		}
		
		handler.process(v);

		// Only keep the processed items when caching is enabled
		if (RenderCaching.isEnabled()) {
			renderCache = handler.getItems();
			return renderCache;
		}

		return handler.getItems();
	}

	/**
	 * Returns the Vector of annotations for this page. If this page contains no
	 * annotations, returns null.
	 * 
	 * @return Vector of annotations or null if the page contains no annotations
	 */
	public Vector getAnnotations() throws PDFException {
		ArrayObject array = (ArrayObject)PdfObject.resolve(pageDict.getEntryIgnoreCase("Annots")); //$NON-NLS-1$

		// Callers must tell null (no Annots key) apart from an empty vector (annotations present
		// but none created).
		if (array == null) {
			return null;
		}

		PageRenderContext prc = new PageRenderContext(document.getLayerList());
		Vector annotations = new Vector();

		DictionaryObject catalog = document.getCatalog();
		// a new document has no page tree until it is saved, so the pages that links go to are
		// found in a copy of its catalog whose Pages holds the document's own pages
		if (catalog.getEntryIgnoreCase("Pages") == null) { //$NON-NLS-1$
			DictionaryObject copy = new DictionaryObject();
			Enumeration keys = catalog.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				copy.put(key, catalog.getEntry(key));
			}
			DictionaryObject pages = new DictionaryObject();
			pages.put("Kids", pageDicts()); //$NON-NLS-1$
			copy.put("Pages", pages); //$NON-NLS-1$
			catalog = copy;
		}

		for (int i = 0; i < array.size(); i++) {

			DictionaryObject d = (DictionaryObject)PdfObject.resolve(array.get(i));
			Annotation a = AnnotationFactory.createAnnotation(d, catalog, this, prc);

			// Entries the factory returns null for are left out, so the vector can be shorter than
			// the Annots array.
			if (a != null) {
				annotations.add(a);
			}
		}
		return annotations;
	}

	// //////////////////////////////////////////////
	// Render methods
	//
	// //////////////////////////////////////////////
	/**
	 * Returns a graphics object that draws new content onto this page, in the
	 * foreground.
	 */
	public Graphics2D createGraphics() throws PDFException {
		return createGraphics(LOCATION_FOREGROUND);
	}

	/**
	 * Returns a graphics object that draws new content onto this page.
	 * 
	 * @param location
	 *            The location to add the content in the page's content stream.
	 *            LOCATION_BACKGROUND puts it in the background; any other value
	 *            puts it in the foreground.
	 */
	public Graphics2D createGraphics(int location) throws PDFException {
		return new PDFGraphics(this, addContentStream(location));
	}

	/**
	 * Adds a content stream to the page. The method ensures that the content
	 * streams already in the page are closed before opening a new one.
	 * 
	 * @param location
	 *            Whether the stream should be added at the beginning
	 *            (LOCATION_BACKGROUND) or end (LOCATION_FOREGROUND) of the
	 *            content stream array.
	 * @return the new content stream
	 * @throws PDFException
	 */
	private PdfStreamObject addContentStream(int location) throws PDFException {
		closeContents();
		PdfStreamObject str = new PdfStreamObject();

		// Background streams go first, so everything drawn later in the page paints over them.
		if (location == LOCATION_BACKGROUND) {
			contentStreams.insertElementAt(str.getReference(), 0);
		} else if (DebugLog.isDemoMode()) { // Demo before watermark
			// In demo mode the watermark stream is always the last entry, so new foreground
			// content goes just before it and the watermark stays drawn on top. This relies on the
			// constructor having already added the watermark, so the list is never empty here.
			contentStreams.insertElementAt(str.getReference(), contentStreams.size() - 1);
		} else { // Location LOCATION_FOREGROUND or anything else
			contentStreams.addElement(str.getReference());
		}

		return str;
	}

	/**
	 * Creates an optional graphics using the specified Layer, in the foreground
	 * of the page.
	 * 
	 * @param layer
	 *            The layer to add the content on.
	 * @throws PDFException
	 */
	public Graphics2D createGraphics(Layer layer) throws PDFException {
		FormXObject form = new FormXObject(document, this, mediaBox);
		// The OC entry ties the form to the layer, so the form's content shows only when that
		// layer is visible.
		form.put("OC", ((ContentLayer)layer).getContent()); //$NON-NLS-1$
		String formName = resourceNames.addForm(pageDict, form.getReference());
		PdfStreamObject stream = addContentStream(LOCATION_FOREGROUND);
		// The page shows the form only through this Do operator in a new foreground stream; the
		// returned graphics draws into the form, not into a page stream.
		stream.append(new StringBuffer("/").append(formName).append(" Do").toString()); //$NON-NLS-1$ //$NON-NLS-2$
		return new PDFGraphics(form, form);
	}

	// //////////////////////////////////////////////
	// Misc public methods
	//
	// //////////////////////////////////////////////
	/**
	 * Indicates that the image should be added to the document with this page,
	 * and returns the name used for references. It is OK to add the same image
	 * to a page multiple times: it is only added to the document once.
	 * 
	 * @param image
	 *            The image to add to this page.
	 * @return The name used to refer to the image.
	 * @throws PDFException
	 */
	public String useImage(Image image) throws PDFException {
		ReferenceObject r = document.useImage(image);
		return resourceNames.addImage(pageDict, r);
	}

	/**
	 * Indicates that the font should be added to the document, and returns the
	 * name used for references.
	 * 
	 * @param font
	 *            The font to add to this page.
	 * @return The name used to refer to the font, or null if the font could
	 *         not be added.
	 * @throws PDFException
	 */
	public String useFont(Font font) throws PDFException {
		ReferenceObject r = document.useFont(font);
		if (r != null)
			return resourceNames.addFont(pageDict, r);

		return null;
	}

	// //////////////////////////////////////////////
	// Accessor methods
	//
	// //////////////////////////////////////////////
	/**
	 * Gets the crop box for this page.
	 */
	public Rectangle2D getCropBox() {
		return cropBox;
	}

	/**
	 * Renders the page to a new image.
	 */
	public BufferedImage getImage() {
		// One pixel per point, so a 612 x 792 page gives a 612 x 792 image.
		BufferedImage image = new BufferedImage((int)getPaperWidth(), (int)getPaperHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();

		// Initialize the background with the default paint.
		g.fillRect(0, 0, (int)getPaperWidth(), (int)getPaperHeight());

		renderContents(g);
		g.dispose();

		return image;
	}

	/**
	 * Renders the page to a new image.
	 * 
	 * @param resolution
	 *            The resolution (in dpi) to render the page at.
	 */
	public BufferedImage getImage(double resolution) {
		// Points are 1/72 inch. At 150 dpi a 612-point width gives 1275 pixels.
		int w = (int)(getPaperWidth() * (resolution / 72.0));
		int h = (int)(getPaperHeight() * (resolution / 72.0));

		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();

		g.fillRect(0, 0, w, h);
		// The scale is applied after the fill, so the fill covers the whole pixel area and the
		// content is drawn in points.
		g.scale(resolution / 72., resolution / 72.);

		renderContents(g);
		g.dispose();

		return image;
	}

	/**
	 * Returns the media box of the page
	 */
	public Rectangle2D getMediaBox() {
		return mediaBox;
	}

	/**
	 * Returns the height of the page (in points).
	 */
	public double getPaperHeight() {
		// The float cast drops precision beyond float range before widening back to double.
		return (float)mediaBox.getHeight();
	}

	/**
	 * Returns the width of the page (in points).
	 */
	public double getPaperWidth() {
		return (float)mediaBox.getWidth();
	}

	/**
	 * Returns the width of the displayed area
	 * 
	 * @return width in points
	 */
	public double getDisplayWidth() {
		return cropBox.getWidth();
	}

	/**
	 * Returns the height of the displayed area
	 * 
	 * @return height in points
	 */
	public double getDisplayHeight() {
		return cropBox.getHeight();
	}

	/**
	 * Returns the rotation of the page.
	 */
	public int getPageRotation() {
		return rotation;
	}

	// //////////////////////////////////////////////
	// Misc methods
	//
	// //////////////////////////////////////////////
	/**
	 * Creates the dictionary required for this page.
	 * 
	 * @param procSet
	 *            ProcSet of the document
	 * @param ref
	 *            Parent reference
	 * @return A DictionaryObject representing the page.
	 * @throws PDFException
	 */
	protected DictionaryObject buildDictionary(ArrayObject procSet, PdfObject ref) throws PDFException {
		// Add the proc set
		resourceNames.getResources(pageDict).put("ProcSet", new ReferenceObject(procSet)); //$NON-NLS-1$

		// Set page dictionary
		pageDict.put("Parent", new ReferenceObject(ref)); //$NON-NLS-1$

		// Contents is rebuilt from the stream list every time, so this list, not the dictionary,
		// holds the page's content order. With no streams, the key is removed.
		if (contentStreams.size() > 0) {
			ArrayObject array = new ArrayObject();

			for (int i = 0; i < contentStreams.size(); i++) {
				array.add((PdfObject)contentStreams.get(i));
			}
			pageDict.put(CONTENTS_KEY, array);
		} else {
			pageDict.remove(CONTENTS_KEY);
		}

		return pageDict;
	}

	/** Indicates that the page should be re-rendered */
	public void invalidate() {
		renderCache = null;
		document.fireDocumentEvent(new DocumentEvent(document, 1));
	}

	/**
	 * The dictionaries of the document's pages, in order.
	 */
	private ArrayObject pageDicts() {
		ArrayObject pageDicts = new ArrayObject();
		for (int i = 0; i < document.getPageCount(); i++)
			pageDicts.add(document.getPage(i).pageDict);
		return pageDicts;
	}

	/**
	 * Adds an annotation to the page.
	 * 
	 * @param annotation
	 *            The annotation to add.
	 * @throws PDFException
	 */
	public void addAnnotation(Annotation annotation) throws PDFException {
		// Annotation coordinates are converted using the crop box height, not the media box
		// height.
		// a GoTo action names its target by the page's dictionary
		DictionaryObject dict = AnnotationWriter.createAnnotationDict(annotation, pageDict, getDisplayHeight(), pageDicts());

		ArrayObject annots = (ArrayObject)PdfObject.resolve(pageDict.getEntryIgnoreCase("Annots")); //$NON-NLS-1$
		if (annots == null) {
			annots = new ArrayObject();
			pageDict.put("Annots", annots); //$NON-NLS-1$
		}
		// A reference is stored, so the annotation dictionary is written as its own indirect
		// object.
		annots.add(new ReferenceObject(dict));
	}
}
