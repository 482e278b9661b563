package com.solvalio.pdfProcess;

import com.solvalio.pdf.DocumentEvent;
import com.solvalio.pdf.DocumentInfo;
import com.solvalio.pdf.IDocumentListener;
import com.solvalio.pdf.IPasswordHandler;
import com.solvalio.pdf.Layer;
import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.PrintSettings;
import com.solvalio.pdf.parser.DocumentReader;
import com.solvalio.pdf.parser.CharUtil;
import com.solvalio.pdf.parser.OutlineNode;
import com.solvalio.pdf.parser.PdfWriter;
import com.solvalio.pdf.parser.PdfOutputStream;
import com.solvalio.pdf.parser.TrailerReader;
import com.solvalio.pdf.parser.DebugLog;
import com.solvalio.pdf.objects.ReferenceObject;
import com.solvalio.pdf.objects.NameObject;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.StandardEncryption;
import com.solvalio.pdf.objects.DictionaryObject;
import com.solvalio.pdf.objects.IntegerObject;
import com.solvalio.pdf.objects.StringObject;
import com.solvalio.pdf.objects.ArrayObject;
import com.solvalio.pdf.dom.IPDFDocument;
import com.solvalio.pdf.dom.IPDFPage;
import com.solvalio.pdfProcess.export.ContentLayer;
import com.solvalio.pdfProcess.export.RtfPagePrinter;
import com.solvalio.pdfProcess.impl.FontMapper;
import com.solvalio.pdfProcess.impl.ImageConverter;
import com.solvalio.pdfViewer.content.PdfDocumentBase;
import com.solvalio.pdfViewer.content.LayerList;
import com.solvalio.pdfViewer.content.PageElement;
import com.solvalio.pdfViewer.content.PagePrinter;

import java.awt.Font;
import java.awt.Image;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Vector;

import javax.swing.text.BadLocationException;

public class PDFDocument extends PdfDocumentBase implements IPDFDocument {
	/**
	 * The version of this API.
	 */
	private static final String VERSION = "jPDFProcess v2.52";//$NON-NLS-1$

	private static final String DEMO_VERSION = VERSION + " - Demo Version"; //$NON-NLS-1$

	private DictionaryObject trailer;

	private ReferenceObject defaultFontRef;

	protected Vector pages = new Vector();
	protected OutlineNode bookmarks;

	private DocumentInfo documentInfo;
	private Vector documentListeners = new Vector();

	/**
	 * Keep track of images so that they are only inserted once for each
	 * PDFDocument. The reference is stored for quick lookup
	 */
	private Hashtable imageCache = new Hashtable();

	/**
	 * Maps each font to the reference of its font dictionary so that the
	 * dictionary is only created once.
	 */
	private Hashtable fontCache = new Hashtable();

	private LayerList layers = new LayerList();

	/**
	 * Page tree nodes on the path currently being read, so that a node that
	 * refers back to one of its ancestors is detected.
	 */
	private IdentityHashMap pageTreePath = new IdentityHashMap();

	private static final String PAGES_TYPE = "Pages";//$NON-NLS-1$
	private static final String PAGE_TYPE = "Page";//$NON-NLS-1$
	private static final String KIDS_KEY = "Kids";//$NON-NLS-1$
	private static final String RESOURCES_KEY = "resources";//$NON-NLS-1$
	private static final String MEDIABOX_KEY = "mediabox";//$NON-NLS-1$
	private static final String CROPBOX_KEY = "cropbox";//$NON-NLS-1$
	private static final String ROTATE_KEY = "rotate";//$NON-NLS-1$

	public static final int PERMISSION_PRINT_DOCUMENT = 1 << 2;
	public static final int PERMISSION_MODIFY_CONTENTS = 1 << 3;
	public static final int PERMISSION_COPY_TEXT_GRAPHICS = 1 << 4;
	public static final int PERMISSION_MODIFY_ANNOTATIONS = 1 << 5;
	public static final int PERMISSIONS_ALL = PERMISSION_PRINT_DOCUMENT | PERMISSION_MODIFY_CONTENTS
			| PERMISSION_COPY_TEXT_GRAPHICS | PERMISSION_MODIFY_ANNOTATIONS;
	public static final int PERMISSIONS_NONE = 0;

	private DictionaryObject defaultFontDict;

	/**
	 * Initialize the objects for this PDFDocument based on a PDF document read
	 * from the given stream
	 * 
	 * @param pdfInStream
	 *            a stream to the PDF document
	 * @param passwordHandler
	 *            handler for password-protected PDF documents
	 */
	private void readDocument(final InputStream pdfInStream, final IPasswordHandler passwordHandler)
			throws PDFException {
		try {
			// the demo version passes a default font to its pages
			if (DebugLog.isDemo()) {
				// The default font dictionary is created once and shared by every page of this
				// document.
				defaultFontRef = new ReferenceObject(getDefaultFontDict());
			}

			// The trailer must be read before anything else, since the catalog, info and
			// encryption entries are all reached through it.
			trailer = TrailerReader.readTrailer(DocumentReader.readDocument(pdfInStream), passwordHandler);
			// A document ID is always present after loading, because setEncryption reads its first
			// element.
			if (trailer.getEntryIgnoreCase("ID") == null) {//$NON-NLS-1$
				/*
				 * If the document has no ID in the trailer, generate one.
				 */
				ArrayObject docId = createFileId();
				trailer.put("ID", docId);//$NON-NLS-1$
			}

			/*
			 * read document catalog
			 */
			DictionaryObject documentCatalog = (DictionaryObject) PdfObject.resolve(trailer.getEntryIgnoreCase("Root"));//$NON-NLS-1$

			/*
			 * get optional content data
			 */
			layers.load(documentCatalog);

			/*
			 * read bookmarks
			 */
			bookmarks = getOutlines(documentCatalog);

			/*
			 * read document info
			 */
			documentInfo = createDocumentInfo((DictionaryObject) PdfObject.resolve(trailer.getEntryIgnoreCase("Info")));//$NON-NLS-1$

			/*
			 * read pages
			 */
			DictionaryObject pagesDict = (DictionaryObject) PdfObject.resolve(documentCatalog.getEntryIgnoreCase("Pages"));//$NON-NLS-1$

			// Page reading starts at the root with no inherited attributes and a count of 0.
			collectPages(pagesDict, documentCatalog, null, 0);
		} catch (IOException e) {
			// The IOException cause and message are not kept in the thrown exception.
			throw new PDFException("Error reading PDF document."); //$NON-NLS-1$
		}
	}

	/**
	 * Creates a new PDFDocument from the given URL
	 * 
	 * @param url
	 * @param passwordHandler
	 *            an object that handles password events
	 * @throws PDFException
	 */
	public PDFDocument(URL url, IPasswordHandler passwordHandler) throws PDFException {
		try {
			BufferedInputStream bStream = new BufferedInputStream(url.openStream());
			try {
				readDocument(bStream, passwordHandler);
			} finally {
				bStream.close();
			}
		} catch (IOException e) {
			throw new PDFException(new StringBuffer().append("Error opening URL: ").append(url.toString()).toString()); //$NON-NLS-1$ 
		}
	}

	/**
	 * Creates a new PDFDocument from an InputStream
	 * 
	 * @param inputStream
	 * @param passwordHandler
	 *            an object that handles password events
	 * @throws PDFException
	 */
	public PDFDocument(InputStream inputStream, IPasswordHandler passwordHandler) throws PDFException {
		// The caller keeps ownership of the stream; it is neither closed nor wrapped here.
		readDocument(inputStream, passwordHandler);
	}

	/**
	 * Creates a new PDFDocument from the PDF found in the specified file
	 * 
	 * @param pdfFile
	 *            the path to the file
	 * @param passwordHandler
	 *            an object that handles password events
	 * @throws PDFException
	 */
	public PDFDocument(String pdfFile, IPasswordHandler passwordHandler) throws PDFException {
		try {
			BufferedInputStream is = new BufferedInputStream(new FileInputStream(pdfFile));
			try {
				readDocument(is, passwordHandler);
			} finally {
				is.close();
			}
		} catch (FileNotFoundException e) {
			throw new PDFException(new StringBuffer().append("File not found: ").append(pdfFile).toString()); //$NON-NLS-1$ 
		} catch (IOException e) {
			throw new PDFException(new StringBuffer().append("Error reading PDF file: ").append(pdfFile).toString()); //$NON-NLS-1$
		}
	}

	/**
	 * Create a new blank PDF document without any pages in it
	 * 
	 * @throws PDFException
	 */
	public PDFDocument() throws PDFException {
		/*
		 * Create a catalog
		 */
		DictionaryObject catalog = new DictionaryObject();
		catalog.put("Type", new NameObject("Catalog"));//$NON-NLS-1$ //$NON-NLS-2$

		/*
		 * Create trailer
		 */
		trailer = new DictionaryObject();
		// Size starts at 0 and is rewritten from the cross-reference table when the document is
		// written.
		trailer.put("Size", new IntegerObject(0));//$NON-NLS-1$
		trailer.put("Root", new ReferenceObject(catalog));//$NON-NLS-1$
		// A new empty document gets an ID at once so that encryption can be set before saving.
		trailer.put("ID", createFileId());//$NON-NLS-1$

		// the demo version passes a default font to its pages
		if (DebugLog.isDemo()) {
			defaultFontRef = new ReferenceObject(getDefaultFontDict());
		}

	}

	/**
	 * Lazily builds a single Helvetica-Bold font dictionary; later calls return the same object.
	 */
	private DictionaryObject getDefaultFontDict() {
		if (defaultFontDict == null) {
			defaultFontDict = new DictionaryObject();
			defaultFontDict.put("Type", new NameObject("Font"));//$NON-NLS-1$ //$NON-NLS-2$
			defaultFontDict.put("Subtype", new NameObject("Type1"));//$NON-NLS-1$ //$NON-NLS-2$
			defaultFontDict.put("Name", new NameObject("Helvetica-Bold"));//$NON-NLS-1$ //$NON-NLS-2$
			defaultFontDict.put("BaseFont", new NameObject("Helvetica-Bold"));//$NON-NLS-1$ //$NON-NLS-2$
			defaultFontDict.put("Encoding", new NameObject("WinAnsiEncoding"));//$NON-NLS-1$ //$NON-NLS-2$
		}

		return defaultFontDict;
	}

	/**
	 * Appends an entire document to the current one. This can be used to merge
	 * multiple documents. The pages of the appended document are shared, not
	 * copied.
	 * 
	 * @param pdfDocument
	 */
	public void appendDocument(PDFDocument pdfDocument) {
		// The count is read once, so appending a document to itself doubles its pages.
		int pageCount = pdfDocument.getPageCount();
		for (int i = 0; i < pageCount; i++) {
			appendPage(pdfDocument.getPage(i));
		}
	}

	/**
	 * Appends a new page to the end of the document.
	 * 
	 * @param page
	 */
	public void appendPage(PDFPage page) {
		// The page object itself is stored; the same page may end up in more than one document or
		// several times in one.
		pages.add(page);
	}

	/**
	 * Inserts a new page before the page given by the page number.
	 * 
	 * @param page
	 * @param pageNum
	 *            the page number to insert before
	 */
	public void insertPage(PDFPage page, int pageNum) {
		// Out-of-range positions are clamped, so -5 inserts at the front and a value past the end
		// appends.
		if (pageNum < 0) {
			pageNum = 0;
		}

		if (pageNum > pages.size()) {
			pageNum = pages.size();
		}

		pages.add(pageNum, page);
	}

	/**
	 * Delete a page from this document
	 * 
	 * @param pageNumber
	 *            the page to delete
	 */
	public void deletePage(int pageNumber) {
		// Page numbers outside the current range are ignored silently.
		if (pageNumber >= 0 && pageNumber < pages.size()) {
			pages.remove(pageNumber);
		}
	}

	/**
	 * Appends a blank page at the end of the document
	 * 
	 * @param mediaBoxWidth
	 *            the width of the page
	 * @param mediaBoxHeight
	 *            the height of the page
	 * @return the PDF page created
	 */
	public PDFPage appendNewPage(double mediaBoxWidth, double mediaBoxHeight) throws PDFException {
		// A new page gets the shared default font reference in the demo version and null
		// otherwise.
		PDFPage pdfpage = new PDFPage(this, mediaBoxWidth, mediaBoxHeight,
				/* may be null, or the reference to the default font */defaultFontRef);
		appendPage(pdfpage);
		return pdfpage;
	}

	/**
	 * Inserts a blank page at the provided page number
	 * 
	 * @param mediaBoxWidth
	 *            the width of the page
	 * @param mediaBoxHeight
	 *            the height of the page
	 * @param pageNumber
	 *            the position of the newly inserted page
	 * @return the PDF page created
	 */
	public PDFPage insertNewPage(double mediaBoxWidth, double mediaBoxHeight, int pageNumber) throws PDFException {
		PDFPage pdfpage = new PDFPage(this, mediaBoxWidth, mediaBoxHeight,
				/* may be null, or the reference to the default font */defaultFontRef);
		insertPage(pdfpage, pageNumber);
		return pdfpage;
	}

	/**
	 * Save the changes made to the document to the provided file path
	 * 
	 * @param pathName
	 * @throws IOException
	 */
	public void saveDocument(String pathName) throws IOException, PDFException {
		PdfOutputStream outFile = null;
		FileOutputStream fileOut = null;
		try {
			fileOut = new FileOutputStream(pathName);
			outFile = new PdfOutputStream(fileOut);
			writeDocument(outFile, false);
		} finally {
			// The writer is closed before the file stream it wraps, and each close runs only if
			// its object was created.
			if (outFile != null) {
				outFile.close();
			}
			if (fileOut != null) {
				fileOut.close();
			}
		}
	}

	/**
	 * Save the changes made to the document to the provided stream
	 * 
	 * @param outputStream
	 */
	public void saveDocument(OutputStream outputStream) throws IOException, PDFException {
		PdfOutputStream outFile = new PdfOutputStream(outputStream);
		writeDocument(outFile, false);
		// The stream is flushed but not closed; the caller still owns it.
		outFile.flush();
	}

	/**
	 * Write this document to a new PDF file
	 * 
	 * @param pdfOut
	 * @param linearized
	 *            currently ignored
	 */
	private void writeDocument(PdfOutputStream pdfOut, boolean linearized) throws IOException, PDFException {
		ArrayObject procSetArray = new ArrayObject();
		procSetArray.add(new NameObject("PDF"));//$NON-NLS-1$
		procSetArray.add(new NameObject("Text"));//$NON-NLS-1$
		procSetArray.add(new NameObject("ImageB"));//$NON-NLS-1$
		procSetArray.add(new NameObject("ImageC"));//$NON-NLS-1$
		procSetArray.add(new NameObject("ImageI"));//$NON-NLS-1$

		// A fresh flat page tree is built on every save and replaces the catalog's Pages entry, so
		// the read hierarchy is not kept.
		DictionaryObject pagesDict = new DictionaryObject();
		pagesDict.put("Type", new NameObject("Pages"));//$NON-NLS-1$ //$NON-NLS-2$
		ArrayObject kids = new ArrayObject();
		addPageObjects(kids, procSetArray, pagesDict);

		pagesDict.put("Kids", kids);//$NON-NLS-1$
		pagesDict.put("Count", new IntegerObject(kids.size()));//$NON-NLS-1$
		((DictionaryObject) PdfObject.resolve(trailer.getEntryIgnoreCase("Root"))).put("Pages", new ReferenceObject(pagesDict));//$NON-NLS-1$ //$NON-NLS-2$

		/*
		 * create cross-reference table
		 */
		StandardEncryption encryption = (StandardEncryption) PdfObject.resolve(trailer.getEntryIgnoreCase("Encrypt"));//$NON-NLS-1$
		// Passing the trailer's Encrypt entry makes the table encrypt objects as they are written
		// when setEncryption was called.
		PdfWriter writer = new PdfWriter(pdfOut, 1, encryption);

		pdfOut.writeString("%PDF-1.5\n"); //$NON-NLS-1$

		// Writing objects before the xref table lets each entry record the position where its
		// object began.
		trailer.remove("prev");//$NON-NLS-1$
		trailer.writeChildren(writer);

		// write cross-reference table
		long xrefPos = pdfOut.getPosition();
		writer.getXrefTable().writeTo(pdfOut);

		// write trailer
		trailer.put("Size", new IntegerObject(writer.getXrefTable().getHighestObjectNumber() + 1)); //$NON-NLS-1$
		pdfOut.writeString("trailer\n"); //$NON-NLS-1$
		trailer.writeTo(writer);
		pdfOut.writeString(new StringBuffer().append("\nstartxref\n").append(xrefPos).append("\n").toString()); //$NON-NLS-1$ //$NON-NLS-2$
		pdfOut.writeString("%%EOF\n"); //$NON-NLS-1$
	}

	/**
	 * Created a flat list of page objects. Remove all hierachical information
	 * in the document's page tree for simplicity
	 * 
	 * @param kidsArray
	 *            initially an empty array, this is filled with references to
	 *            pages
	 * @param globalProcSets
	 * @param pagesDictionary
	 */
	private void addPageObjects(ArrayObject kidsArray, ArrayObject globalProcSets,
			DictionaryObject pagesDictionary) throws PDFException {
		/*
		 * create each page and the reference to it
		 */
		int pagesToWrite = pages.size();
		// the demo version writes at most 10 pages
		if (DebugLog.isDemo()) {
			// Pages past the tenth are left out of the written file but stay in this document.
			pagesToWrite = Math.min(10, pagesToWrite);
		}

		for (int i = 0; i < pagesToWrite; i++) {
			PDFPage nextPage = (PDFPage) pages.elementAt(i);
			// Each page builds its own dictionary with the new tree node as its parent and the
			// shared procedure set list.
			kidsArray.add(new ReferenceObject(nextPage.buildDictionary(globalProcSets, pagesDictionary)));
		}
	}

	/**
	 * Read pages from the page tree stored in the original PDF document
	 * 
	 * @param pagesDict
	 * @param inherited
	 *            page attributes inherited from the parent node, may be null
	 * @throws PDFException
	 * @return the updated number of pages read
	 */
	private int collectPages(DictionaryObject pagesDict, DictionaryObject docCatalog, PageElement inherited,
			int pageCount) throws PDFException {
		if (pagesDict == null) {
			throw new PDFException("Missing Pages entry in file catalog."); //$NON-NLS-1$
		}
		// A node already on the current path means the tree loops back to an ancestor; without
		// this check the recursion would never end.
		if (pageTreePath.containsKey(pagesDict)) {
			throw new PDFException("Invalid page tree node."); //$NON-NLS-1$
		}
		// The map compares by identity, so two distinct dictionaries with equal contents still
		// count as different nodes.
		pageTreePath.put(pagesDict, pagesDict);

		/*
		 * Check for inherited resources in the Pages dictionary
		 */
		PageElement pageElement = new PageElement(docCatalog);
		// Each attribute follows the same rule: the node's own value wins, and otherwise the
		// parent's is used; at the root, with no parent, a missing value stays null.
		pageElement.setResources((DictionaryObject) PdfObject.resolve(pagesDict.getEntryIgnoreCase(RESOURCES_KEY)));
		if (pageElement.getResources() == null && inherited != null) {
			// no local resources, use the inherited ones
			pageElement.setResources(inherited.getResources());
		}

		// media box
		pageElement.setMediaBox(CharUtil.toRectangle((ArrayObject) PdfObject.resolve(pagesDict.getEntryIgnoreCase(MEDIABOX_KEY))));
		if (pageElement.getMediaBox() == null && inherited != null) {
			pageElement.setMediaBox(inherited.getMediaBox());
		}

		// crop box
		pageElement.setCropBox(CharUtil.toRectangle((ArrayObject) PdfObject.resolve(pagesDict.getEntryIgnoreCase(CROPBOX_KEY))));
		if (pageElement.getCropBox() == null && inherited != null) {
			pageElement.setCropBox(inherited.getCropBox());
		}

		// rotation
		pageElement.setRotation(CharUtil.toInt(pagesDict.getEntryIgnoreCase(ROTATE_KEY)));
		if (pagesDict.getEntryIgnoreCase(ROTATE_KEY) == null && inherited != null) {
			pageElement.setRotation(inherited.getRotation());
		}

		/*
		 * collect pages; the demo version reads at most 10 pages
		 */
		ArrayObject kidsArray = (ArrayObject) pagesDict.getEntryIgnoreCase(KIDS_KEY);
		// The limit is checked before each kid, and the running count is passed down through
		// nested nodes, so a demo stops after 10 pages across the whole tree, not 10 per node.
		for (int i = 0; (i < kidsArray.size()) && (!DebugLog.isDemo() || pageCount < 10); i++) {
			/*
			 * kids may be page tree nodes (intermediate) or pages (leaves)
			 */
			DictionaryObject curKid = (DictionaryObject) PdfObject.resolve(kidsArray.get(i));

			/*
			 * determine the type of this kid
			 */
			String kidType = null;
			// A kid without a Type entry is classed by its shape: having Kids makes it an
			// intermediate node, otherwise it is taken as a leaf page.
			if (curKid.getEntryIgnoreCase("Type") == null) {//$NON-NLS-1$
				if (curKid.getEntryIgnoreCase(KIDS_KEY) != null) {
					// this kid has kids, so it must be a Pages type
					kidType = PAGES_TYPE;
				} else {
					// this kid has no kids, so it must be a Page type (leaf)
					kidType = PAGE_TYPE;
				}
			} else if (curKid.getEntryIgnoreCase("Type").matchesName(PAGES_TYPE)) {//$NON-NLS-1$
				kidType = PAGES_TYPE;
			} else if (curKid.getEntryIgnoreCase("Type").matchesName(PAGE_TYPE)) {//$NON-NLS-1$
				kidType = PAGE_TYPE;
			} else {
				// Any other Type value aborts the whole read rather than skipping the kid.
				throw new PDFException("Invalid page tree node."); //$NON-NLS-1$
			}

			// Identity comparison works because kidType is only ever assigned one of the two
			// constants.
			if (kidType == PAGES_TYPE) {
				// The returned count replaces the local one so pages found deeper in the tree
				// count toward the total and the demo limit.
				pageCount = collectPages(curKid, docCatalog, pageElement, pageCount);
			} else {
				/*
				 * add this page to the list
				 */
				PDFPage lastPage = new PDFPage(this, curKid, pageElement,
						/* may be null, or the reference to the default font */defaultFontRef);
				appendPage(lastPage);

				pageCount++;
			}
		}

		// The node leaves the path once its subtree is done, so a node shared by two separate
		// branches is still accepted; only a cycle is rejected.
		pageTreePath.remove(pagesDict);
		return pageCount;
	}

	/**
	 * Set the key for the API
	 * 
	 * @param key
	 */
	public static void setKey(String key) {
		// The key applies to all documents, since the license state is static.
		DebugLog.updateValidity(key);
	}

	/**
	 * Creates a new PDFDocument and loads the contents of an RTF file into it.
	 * 
	 * @param rtfFile
	 * @param pageFormat
	 */
	public static PDFDocument loadRTF(String rtfFile, PageFormat pageFormat) throws PDFException, IOException,
			BadLocationException {
		PDFDocument doc = new PDFDocument();
		new RtfPagePrinter(doc, rtfFile, pageFormat).print();
		return doc;
	}

	/**
	 * Returns true if this version of the API is licensed
	 */
	public static boolean isLicensed() {
		// True only when a key accepted by the license check has been set.
		return !DebugLog.isDemo();
	}

	/**
	 * Converts an image into a PDF object if it has not already been inserted
	 * previously.
	 * 
	 * @param img
	 */
	public ReferenceObject useImage(Image img) throws PDFException {
		// Images are cached by the Image object, so the same image used on several pages is
		// converted once and shares one reference.
		ReferenceObject imgRef = (ReferenceObject) imageCache.get(img);

		if (imgRef == null) {
			ImageConverter imgConverter = new ImageConverter(this, img, 0, 1F);
			imgRef = imgConverter.createReference();
			imageCache.put(img, imgRef);
		}

		return imgRef;
	}

	/**
	 * Returns a reference to a font object. If no object exists for this font,
	 * a new reference is created.
	 * 
	 * @param font
	 */
	public ReferenceObject useFont(Font font) {
		ReferenceObject fontRef = (ReferenceObject) fontCache.get(font);
		if (fontRef == null) {
			String fontName = FontMapper.getBaseFontName(font);
			// Fonts with no base name mapping give null and are not cached, so the lookup repeats
			// on every call.
			if (fontName == null) {
				// unknown font, add no reference
				return null;
			}
			DictionaryObject fontDict = new DictionaryObject();
			fontDict.put("Type", new NameObject("Font"));//$NON-NLS-1$ //$NON-NLS-2$
			fontDict.put("Subtype", new NameObject("Type1"));//$NON-NLS-1$ //$NON-NLS-2$
			fontDict.put("Name", new NameObject(fontName));//$NON-NLS-1$
			fontDict.put("BaseFont", new NameObject(fontName));//$NON-NLS-1$
			fontDict.put("Encoding", new NameObject("WinAnsiEncoding"));//$NON-NLS-1$ //$NON-NLS-2$
			// the standard font's own widths, by which every reader spaces the drawn text alike
			ArrayObject widths = new ArrayObject();
			for (int code = 32; code < 256; code++)
				widths.add(new IntegerObject(FontMapper.getStandardWidth(fontName, code)));
			fontDict.put("FirstChar", new IntegerObject(32));//$NON-NLS-1$
			fontDict.put("LastChar", new IntegerObject(255));//$NON-NLS-1$
			fontDict.put("Widths", widths);//$NON-NLS-1$

			// The reference is cached per Font, so equal fonts share one dictionary in the written
			// file.
			fontRef = new ReferenceObject(fontDict);
			fontCache.put(font, fontRef);
		}
		return fontRef;
	}

	/**
	 * Get the version
	 * 
	 * @return the version
	 */
	public static String getVersion() {
		if (DebugLog.isDemo()) {
			return DEMO_VERSION;
		} else {
			return VERSION;
		}
	}

	/**
	 * Returns the PDFPage by page number
	 * 
	 * @param pageNumber
	 *            the page number (starting with 0)
	 * @return the page
	 */
	public PDFPage getPage(int pageNumber) {
		// Page numbers start at 0; an out-of-range number throws instead of returning null.
		return (PDFPage) pages.get(pageNumber);
	}

	/**
	 * Returns the total page count of this document
	 * 
	 * @return the total page count
	 */
	public int getPageCount() {
		return pages.size();
	}

	/**
	 * Same as getPage but typed to the interface; the index starts at 0.
	 */
	public IPDFPage getIPage(int index) {
		return (IPDFPage) pages.get(index);
	}

	public void print(PrintSettings printSettings) throws PrinterException {
		// A null job is passed, so the printer decides which print job to use.
		PagePrinter.printDocument(null, this, printSettings);
	}

	public void print(PrinterJob pj, PrintSettings printSettings) throws PrinterException {
		PagePrinter.printDocument(pj, this, printSettings);
	}

	/**
	 * Add a new optional content group to this document
	 * 
	 * @param layerName
	 * @param defaultVisibility
	 *            Default visibility of the layer: 0 = not visible, anthing else
	 *            means visible
	 * @throws PDFException
	 */
	public Layer addLayer(String layerName, int defaultVisibility) throws PDFException {
		/*
		 * create the default OCProperties dictionary if needed
		 */
		DictionaryObject docCatalog = (DictionaryObject) PdfObject.resolve(trailer.getEntryIgnoreCase("Root"));//$NON-NLS-1$
		// The optional content properties are created on first use with an empty group list and a
		// default configuration.
		DictionaryObject ocPropsDict = (DictionaryObject) PdfObject.resolve(docCatalog.getEntryIgnoreCase("OCProperties"));//$NON-NLS-1$
		if (ocPropsDict == null) {
			ocPropsDict = new DictionaryObject();
			docCatalog.put("OCProperties", new ReferenceObject(ocPropsDict));//$NON-NLS-1$
			ocPropsDict.put("OCGs", new ArrayObject());//$NON-NLS-1$
			DictionaryObject defaultConfig = new DictionaryObject();
			defaultConfig.put("Name", new StringObject("Default Config".toCharArray()));//$NON-NLS-1$ //$NON-NLS-2$
			defaultConfig.put("Creator", new StringObject("Zenda Labs - jPDFProcess".toCharArray()));//$NON-NLS-1$ //$NON-NLS-2$
			ocPropsDict.put("D", defaultConfig);//$NON-NLS-1$
		}

		/*
		 * create the layer
		 */
		DictionaryObject ocgDict = new DictionaryObject();
		ocgDict.put("Name", new StringObject(layerName.toCharArray()));//$NON-NLS-1$
		ocgDict.put("Type", new NameObject("OCG"));//$NON-NLS-1$ //$NON-NLS-2$
		ContentLayer layer = new ContentLayer(ocgDict, layerName, defaultVisibility);
		layer.setVisible(defaultVisibility != 0);
		layers.add(ocgDict, layer);

		/*
		 * add layer to the OCG's array of OCProperties
		 */
		((ArrayObject) PdfObject.resolve(ocPropsDict.getEntryIgnoreCase("OCGs"))).add(layer.getContent());//$NON-NLS-1$

		/*
		 * add layer the OCG's "D" (default config dictionary)
		 */
		DictionaryObject defaultConfig = (DictionaryObject) PdfObject.resolve(ocPropsDict.getEntryIgnoreCase("D"));//$NON-NLS-1$

		/*
		 * update the layer order
		 */
		ArrayObject orderArray = (ArrayObject) PdfObject.resolve(defaultConfig.getEntryIgnoreCase("Order"));//$NON-NLS-1$
		if (orderArray == null) {
			orderArray = new ArrayObject();
			defaultConfig.put("Order", orderArray);//$NON-NLS-1$
		}
		orderArray.add(layer.getContent());

		/*
		 * update default visibility
		 */
		String defVisKey = "ON";//$NON-NLS-1$
		// Only 0 means hidden; any other value, negative included, makes the layer visible.
		if (defaultVisibility == 0) {
			defVisKey = "OFF";//$NON-NLS-1$
		}

		ArrayObject defVisArray = (ArrayObject) PdfObject.resolve(defaultConfig.getEntryIgnoreCase(defVisKey));
		if (defVisArray == null) {
			defVisArray = new ArrayObject();
			defaultConfig.put(defVisKey, defVisArray);
		}
		defVisArray.add(layer.getContent());

		// Listeners are told after the layer is fully registered.
		fireDocumentEvent(new DocumentEvent(this, 2));
		return layer;
	}

	/**
	 * Creates an array with this file's ID. The array contains two strings,
	 * each of which is the same file identifier.
	 * 
	 * @return the file ID
	 */
	private ArrayObject createFileId() {
		/*
		 * Creates a new file identifier
		 */
		String docId = new StringBuffer().append("Zenda").append(Long.toString(System.currentTimeMillis()))//$NON-NLS-1$
				.append("Suffix1234567890").toString();//$NON-NLS-1$
		// Only the first 16 characters are kept; the time in milliseconds follows a fixed prefix,
		// so IDs made in different milliseconds usually differ.
		docId = docId.substring(0, 16);
		StringObject docIdStr = new StringObject(docId.toCharArray(), StringObject.FORMAT_HEX);
		ArrayObject docIdArray = new ArrayObject();
		docIdArray.add(docIdStr);
		// The same string object fills both slots, so the two identifiers are always equal.
		docIdArray.add(docIdStr);
		return docIdArray;
	}

	/**
	 * Set encryption for this document
	 * 
	 * @param userPassword
	 *            password to open the document (emtpy string is possible)
	 * @param ownerPassword
	 *            password to change security settings (emtpy string is possible
	 *            too)
	 * @param permissions
	 *            user permissions
	 * @throws PDFException
	 */
	public void setEncryption(String userPassword, String ownerPassword, int permissions) throws PDFException {
		/*
		 * the document ID is needed to set up the encryption
		 */
		ArrayObject docId = (ArrayObject) PdfObject.resolve(trailer.getEntryIgnoreCase("ID"));//$NON-NLS-1$
		// Only the first identifier is used to set up encryption.
		char[] fileId = ((StringObject) docId.get(0)).getChars();

		/*
		 * setup encryption
		 */
		StandardEncryption cryptHandler = new StandardEncryption(ownerPassword, userPassword, permissions, fileId);
		// Calling this again replaces the earlier Encrypt entry; the settings take effect at the
		// next save.
		trailer.put("Encrypt", new ReferenceObject(cryptHandler));//$NON-NLS-1$
	}

	/**
	 * Returns the catalog as reached through the trailer's Root entry.
	 */
	protected DictionaryObject getCatalog() throws PDFException {
		return (DictionaryObject) PdfObject.resolve(trailer.getEntryIgnoreCase("Root"));//$NON-NLS-1$
	}

	public int getLayerCount() {
		return layers.size();
	}

	public Layer getLayer(int idx) {
		return layers.get(idx);
	}

	protected LayerList getLayerList() {
		return layers;
	}

	public void addDocumentListener(IDocumentListener listener) {
		documentListeners.add(listener);
	}

	public void removeDocumentListener(IDocumentListener listener) {
		documentListeners.remove(listener);
	}

	public void fireDocumentEvent(DocumentEvent docEvent) {
		// Listeners are called in the order they were added, on the calling thread.
		for (int i = 0; i < documentListeners.size(); i++) {
			((IDocumentListener) documentListeners.get(i)).documentChanged(docEvent);
		}
	}

	public DocumentInfo getDocumentInfo() {
		// Null for a new blank document, which never reads an Info dictionary.
		return documentInfo;
	}

	public OutlineNode getBookmarks() {
		// Null for a new blank document, since bookmarks are only read from a loaded file.
		return bookmarks;
	}
}
