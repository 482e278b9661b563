/*
 * Exercises PDFDocument end to end with JUnit 4: reading the bundled structure resource, password
 * handling and encryption, rendering, text extraction, building and editing page lists, saving,
 * layers, listeners, demo limits, annotations, RTF loading and printing. Many tests check a result
 * twice, once on the live document and once on the copy from reread, which saves to bytes and
 * parses them again, so the write path and the read path have to agree. Several small PDFs are
 * built inline as strings with startxref 0, so they parse only if the reader copes without a valid
 * cross-reference table. The helpers text, count, password and printed turn pages, images, prompts
 * and print output into values that plain assertions can compare.
 */
package com.solvalio.pdfProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solvalio.pdf.DocumentEvent;
import com.solvalio.pdf.IDocumentListener;
import com.solvalio.pdf.IPasswordHandler;
import com.solvalio.pdf.Layer;
import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.PDFText;
import com.solvalio.pdf.PrintSettings;
import com.solvalio.pdf.annotations.Annotation;
import com.solvalio.pdf.annotations.Circle;
import com.solvalio.pdf.annotations.FreeText;
import com.solvalio.pdf.annotations.Ink;
import com.solvalio.pdf.annotations.Line;
import com.solvalio.pdf.annotations.Link;
import com.solvalio.pdf.annotations.Sound;
import com.solvalio.pdf.annotations.Square;
import com.solvalio.pdf.annotations.Text;
import com.solvalio.pdf.parser.OutlineNode;
import com.solvalio.pdfViewer.actions.GotoPageAction;
import com.solvalio.pdfViewer.actions.GotoPageRemoteAction;
import com.solvalio.pdfViewer.actions.LaunchAction;
import com.solvalio.pdfViewer.actions.URLAction;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.Vector;

import javax.print.DocFlavor;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.sound.sampled.AudioFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PDFDocumentTest {
	/**
	 * JUnit gives each test a fresh temporary directory and deletes it afterwards, so saved.pdf,
	 * text.rtf and out.ps never collide between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * getFile turns the classpath URL into a path, which only works while the resources are plain
	 * files on disk rather than entries inside a jar.
	 */
	static final String STRUCTURE = PDFDocumentTest.class.getResource("/structure.pdf").getFile();
	// structure.pdf encrypted by qpdf with 128-bit RC4, user password "user"
	static final String ENCRYPTED = PDFDocumentTest.class.getResource("/structure-rc4.pdf").getFile();

	/**
	 * Round-trips a document through an in-memory save and a fresh parse with no password handler,
	 * so it only suits unencrypted documents; the returned object shares nothing with the
	 * argument.
	 */
	static PDFDocument reread(PDFDocument document) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		document.saveDocument(out);
		return new PDFDocument(new ByteArrayInputStream(out.toByteArray()), null);
	}

	/**
	 * Flattens a page's text runs into one string with a '|' after each run, so an empty page
	 * gives "" and two runs give "A|B|".
	 */
	static String text(PDFPage page) throws Exception {
		StringBuffer all = new StringBuffer();
		// The argument is stamped on each run as its page number (getText(2) in the extraction
		// test yields runs reporting 2); this helper only uses the strings, so 1 is arbitrary.
		Vector text = page.getText(1);
		for (int i = 0; i < text.size(); i++)
			all.append(((PDFText) text.get(i)).getText()).append('|');
		return all.toString();
	}

	/**
	 * Counts pixels of exactly one colour; the 0xFFFFFF mask drops the alpha byte that getRGB
	 * always returns, so 0xFF0000 matches opaque red.
	 */
	public static int count(BufferedImage image, int rgb) {
		int n = 0;
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				if ((image.getRGB(x, y) & 0xFFFFFF) == rgb)
					n++;
		return n;
	}

	/**
	 * The one-element array is shared with the caller, so each getPassword call increments a
	 * counter the test can assert on after the constructor returns.
	 */
	private static IPasswordHandler password(final String password, final int[] asked) {
		return new IPasswordHandler() {
			public byte[] getPassword() {
				asked[0]++;
				return password.getBytes();
			}
		};
	}

	@Test
	public void opensAFileUrlOrStreamAndReadsItsStructure() throws Exception {
		// All three ways of opening must reach the same two pages; the stream variant is never
		// closed, which does not matter for the assertions.
		PDFDocument[] documents = { new PDFDocument(STRUCTURE, null),
				new PDFDocument(new File(STRUCTURE).toURI().toURL(), null),
				new PDFDocument(new java.io.FileInputStream(STRUCTURE), null) };
		for (int i = 0; i < documents.length; i++)
			assertEquals(2, documents[i].getPageCount());

		PDFDocument document = documents[0];
		PDFPage first = document.getPage(0);
		// Rectangle2D takes x, y, width, height, so the expected crop box 10, 20, 180, 260 means
		// corners (10,20) and (190,280) inside the 200 by 300 media box.
		assertEquals(new Rectangle2D.Double(0, 0, 200, 300), first.getMediaBox());
		assertEquals(new Rectangle2D.Double(10, 20, 180, 260), first.getCropBox());
		assertEquals(90, first.getPageRotation());
		assertEquals(0, document.getPage(1).getPageRotation());
		// The second page is expected to report a crop box equal to its media box.
		assertEquals(document.getPage(1).getMediaBox(), document.getPage(1).getCropBox());

		assertEquals("Structure", document.getDocumentInfo().getEntry("Title"));
		// The author name carries non-ASCII letters, so the test also checks that the document's
		// string decoding keeps them intact.
		assertEquals("J\u00f6rge M\u00fcller", document.getDocumentInfo().getEntry("Author"));
		assertNull(document.getDocumentInfo().getEntry("Subject"));

		OutlineNode bookmarks = document.getBookmarks();
		assertEquals(2, bookmarks.getChildCount());
		OutlineNode chapter1 = (OutlineNode) bookmarks.getChildAt(0);
		OutlineNode chapter2 = (OutlineNode) bookmarks.getChildAt(1);
		assertEquals("Chapter 1", chapter1.toString());
		assertEquals("Chapter 2 \u2013 Overview", chapter2.toString());
		// Chapter 1 points to page 1 directly, while Chapter 2 reaches page 0 only by resolving a
		// named destination.
		assertEquals(1, ((GotoPageAction) chapter1.getDestinations().get(0)).getPageNumber());
		// a named destination, through the Names tree
		assertEquals(0, ((GotoPageAction) chapter2.getDestinations().get(0)).getPageNumber());

		// Layer 0 starts visible and layer 1 hidden; the rendering test relies on this to see blue
		// only after showing layer 1.
		assertEquals(2, document.getLayerCount());
		assertEquals("Red marks", document.getLayer(0).getName());
		assertTrue(document.getLayer(0).isVisible());
		assertFalse(document.getLayer(1).isVisible());

		// a damaged outline whose Next links loop is read once round the loop
		String pdf = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R /Outlines 4 0 R >> endobj\n"
				+ "2 0 obj << /Type /Pages /Count 1 /Kids [3 0 R] >> endobj\n"
				+ "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 100 100] >> endobj\n"
				+ "4 0 obj << /First 5 0 R >> endobj\n5 0 obj << /Title (A) /Next 6 0 R >> endobj\n"
				+ "6 0 obj << /Title (B) /Next 5 0 R /First 6 0 R >> endobj\n"
				+ "trailer << /Root 1 0 R >>\nstartxref\n0\n%%EOF\n";
		// Objects 5 and 6 link to each other through Next and 6 is its own First child; reading
		// must stop after A and B, so the root has 2 children and B none, rather than looping
		// forever.
		bookmarks = new PDFDocument(new ByteArrayInputStream(pdf.getBytes()), null).getBookmarks();
		assertEquals(2, bookmarks.getChildCount());
		assertEquals("B", bookmarks.getChildAt(1).toString());
		assertEquals(0, bookmarks.getChildAt(1).getChildCount());
	}

	@Test
	public void aProtectedFileAsksTheHandlerAndRefusesAWrongPassword() throws Exception {
		// The encrypted input is made in memory here, so the test does not depend on a fixture
		// file for the basic password flow.
		PDFDocument document = new PDFDocument();
		document.appendNewPage(200, 200);
		document.setEncryption("user", "owner", PDFDocument.PERMISSIONS_ALL);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		document.saveDocument(out);

		int[] asked = { 0 };
		// Opening with the right user password must consult the handler exactly once.
		assertEquals(1, new PDFDocument(new ByteArrayInputStream(out.toByteArray()), password("user", asked)).getPageCount());
		assertEquals(1, asked[0]);
		try {
			// A wrong password must throw PDFException, and the counter reaching 2 proves the
			// handler was asked again before the refusal.
			new PDFDocument(new ByteArrayInputStream(out.toByteArray()), password("guess", asked));
			fail();
		} catch (PDFException e) {
			assertEquals(2, asked[0]);
		}

		// the strings of a file encrypted elsewhere are decrypted with their objects' numbers
		PDFDocument qpdf = new PDFDocument(ENCRYPTED, password("user", asked));
		assertEquals("Structure", qpdf.getDocumentInfo().getEntry("Title"));
		OutlineNode chapter2 = (OutlineNode) qpdf.getBookmarks().getChildAt(1);
		// UTF-16 text, decoded once decrypted
		assertEquals("Chapter 2 \u2013 Overview", chapter2.toString());
		assertEquals(0, ((GotoPageAction) chapter2.getDestinations().get(0)).getPageNumber());
		assertEquals("Red marks", qpdf.getLayer(0).getName());
	}

	@Test
	public void rendersPagesAtTheirSizeAndResolutionLeavingHiddenLayersOut() throws Exception {
		// With the default resolution a page renders one pixel per point, so the 200 by 300 media
		// box gives a 200 by 300 image.
		PDFDocument document = new PDFDocument(STRUCTURE, null);
		// the media box, one pixel a point
		BufferedImage first = document.getPage(0).getImage();
		assertEquals(200, first.getWidth());
		assertEquals(300, first.getHeight());
		assertTrue(count(first, 0xFF0000) > 1000);
		// No blue pixels may appear while layer 1 is hidden; showing it must add more than 1000 of
		// them.
		assertEquals(0, count(first, 0x0000FF));

		document.getLayer(1).setVisible(true);
		assertTrue(count(document.getPage(0).getImage(), 0x0000FF) > 1000);

		// At 144 dpi each point is 144 / 72 = 2 pixels, so the second page's 200 by 300 points
		// become 400 by 600.
		BufferedImage second = document.getPage(1).getImage(144);
		assertEquals(400, second.getWidth());
		assertEquals(600, second.getHeight());
		// Pixel (100,500) is expected green and (300,500) white, so the lower left of the second
		// page holds a green area that stops before x = 300.
		assertEquals(0x00FF00, second.getRGB(100, 500) & 0xFFFFFF);
		assertEquals(0xFFFFFF, second.getRGB(300, 500) & 0xFFFFFF);
	}

	@Test
	public void extractsTheTextOfAPageAndOfTheDocument() throws Exception {
		PDFDocument document = new PDFDocument(STRUCTURE, null);
		// Items on page 1 carry the number 2 passed in; the first run starts at (20,50) in the
		// expected coordinates, and the watermark run follows it.
		Vector text = document.getPage(1).getText(2);
		PDFText second = (PDFText) text.get(0);
		assertEquals("Second page", second.getText());
		assertEquals(2, second.getPageNumber());
		assertEquals(20, second.getPoints()[0].getX(), 0.01);
		assertEquals(50, second.getPoints()[0].getY(), 0.01);
		assertEquals("Demo Version", ((PDFText) text.get(1)).getText());

		// The whole-document list numbers pages from 0, so with two runs per page, items 0 and 1
		// belong to page 0 and items 2 and 3 to page 1.
		Vector all = document.getText();
		assertEquals(4, all.size());
		assertEquals("First page", ((PDFText) all.get(0)).getText());
		assertEquals(0, ((PDFText) all.get(0)).getPageNumber());
		assertEquals(1, ((PDFText) all.get(2)).getPageNumber());
	}

	@Test
	public void createsADocumentAndAddsPages() throws Exception {
		PDFDocument document = new PDFDocument();
		assertEquals(0, document.getPageCount());
		PDFPage a = document.appendNewPage(300, 400);
		PDFPage b = document.appendNewPage(500, 600);
		// insertNewPage puts c at index 1 and shifts b to index 2, which the assertSame checks
		// confirm by identity rather than by content.
		PDFPage c = document.insertNewPage(100, 200, 1);

		assertEquals(3, document.getPageCount());
		assertSame(a, document.getPage(0));
		assertSame(c, document.getPage(1));
		assertSame(b, document.getPage(2));
		assertEquals(new Rectangle2D.Double(0, 0, 100, 200), c.getMediaBox());
		// a page read back carries the saved watermark and its own
		assertEquals("Demo Version|Demo Version|", text(reread(document).getPage(2)));
	}

	@Test
	public void drawsShapesTextAndImagesShownWhenRenderedAndKeptWhenSaved() throws Exception {
		// One page carries every kind of drawing, and the checks run on both the live page and its
		// reread copy.
		PDFDocument document = new PDFDocument();
		PDFPage page = document.appendNewPage(200, 200);
		Graphics2D g = page.createGraphics();
		g.setColor(Color.red);
		g.fillRect(10, 10, 50, 30);
		g.setColor(Color.blue);
		// Java lays the text out in its own font for "Courier New", drawn in the standard Courier
		g.setFont(new Font("Courier New", Font.PLAIN, 20));
		g.drawString("Drawn (text)", 10, 100);
		// The width Java measures for the string is kept, so the check inside the loop can compare
		// it with the width the extracted text occupies.
		double measured = g.getFont().getStringBounds("Drawn (text)", g.getFontRenderContext()).getWidth();
		g.setStroke(new java.awt.BasicStroke(4));
		g.drawLine(10, 150, 190, 150);
		// The 2 by 1 image is stretched to 60 by 30 at x = 100, so its green pixel covers x 100 to
		// 130 and its yellow one 130 to 160; the probes at x 110 and 150 land one in each.
		BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 0x00FF00);
		image.setRGB(1, 0, 0xFFFF00);
		g.drawImage(image, 100, 10, 60, 30, null);
		// a second image gets a name of its own
		BufferedImage magenta = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		magenta.setRGB(0, 0, 0xFF00FF);
		g.drawImage(magenta, 100, 50, 20, 20, null);
		// The background graphics draws beneath the foreground, so the black square from 0 to 30
		// shows only where the red rectangle, starting at 10, does not reach, as the probe at
		// (5,5) checks.
		Graphics2D background = page.createGraphics(PDFPage.LOCATION_BACKGROUND);
		background.setColor(Color.black);
		background.fillRect(0, 0, 30, 30);

		PDFPage[] pages = { page, reread(document).getPage(0) };
		// The reread page reports one more "Demo Version" run than the live page: the watermark it
		// had when saved plus one of its own.
		String[] texts = { "Drawn (text)|Demo Version|", "Drawn (text)|Demo Version|Demo Version|" };
		for (int i = 0; i < pages.length; i++) {
			BufferedImage rendered = pages[i].getImage();
			// drawn over the background, in page coordinates, y down
			assertEquals(0x000000, rendered.getRGB(5, 5) & 0xFFFFFF);
			assertEquals(0xFF0000, rendered.getRGB(40, 20) & 0xFFFFFF);
			// The line at y = 150 is 4 points thick and runs from x 10 to 190, about 720 blue
			// pixels, which easily clears the count of 200 together with the text.
			assertEquals(0x0000FF, rendered.getRGB(100, 150) & 0xFFFFFF);
			assertEquals(0x00FF00, rendered.getRGB(110, 25) & 0xFFFFFF);
			assertEquals(0xFFFF00, rendered.getRGB(150, 25) & 0xFFFFFF);
			// The magenta image is drawn 20 by 20 at (100,50), so (101,67) lies inside it; this
			// only passes if the second image is not drawn with the first one's pixels.
			assertEquals(0xFF00FF, rendered.getRGB(101, 67) & 0xFFFFFF);
			assertTrue(count(rendered, 0x0000FF) > 200);
			assertEquals(texts[i], text(pages[i]));
			// the standard font is stretched to the width Java measured
			java.awt.geom.Point2D[] drawn = ((PDFText) pages[i].getText(1).get(0)).getPoints();
			// The two points span the text's width; a 0.1 tolerance leaves room for rounding
			// between Java's measure and the stored width.
			assertEquals(measured, drawn[1].getX() - drawn[0].getX(), 0.1);
		}
	}

	@Test
	public void editsThePageList() throws Exception {
		PDFDocument document = new PDFDocument(STRUCTURE, null);
		PDFDocument other = new PDFDocument();
		PDFPage added = other.appendNewPage(100, 100);
		// Appending keeps the page object itself, so added is the same instance at index 2.
		document.appendDocument(other);
		assertEquals(3, document.getPageCount());
		assertSame(added, document.getPage(2));

		// Trace: [S0, S1, added] becomes [added, S0, S1, added] after the insert, [added, S0, S1]
		// after deleting 3, [added, S1] after deleting 1, and [added, S1, S0'] after the append.
		document.insertPage(added, 0);
		document.deletePage(3);
		document.deletePage(1);
		document.appendPage(new PDFDocument(STRUCTURE, null).getPage(0));
		assertEquals(3, document.getPageCount());
		assertSame(added, document.getPage(0));

		PDFDocument saved = reread(document);
		assertEquals(3, saved.getPageCount());
		// After saving, page 0 is the blank page with two watermark runs, and the two pages from
		// the resource come back in the traced order, second before first.
		assertEquals("Demo Version|Demo Version|", text(saved.getPage(0)));
		assertTrue(text(saved.getPage(1)).startsWith("Second page|"));
		assertTrue(text(saved.getPage(2)).startsWith("First page|"));

		// appending a document to itself doubles its pages
		saved.appendDocument(saved);
		assertEquals(6, saved.getPageCount());
		assertSame(saved.getPage(0), saved.getPage(3));
	}

	@Test
	public void savesToAFileAndAStreamAndReadsThemBack() throws Exception {
		PDFDocument document = new PDFDocument(STRUCTURE, null);
		File file = folder.newFile("saved.pdf");
		// The same document is saved once to a path and once to a stream, and both copies must
		// carry the title, bookmarks, layers, text and rotation.
		document.saveDocument(file.getPath());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		document.saveDocument(out);

		PDFDocument[] saved = { new PDFDocument(file.getPath(), null),
				new PDFDocument(new ByteArrayInputStream(out.toByteArray()), null) };
		for (int i = 0; i < saved.length; i++) {
			assertEquals(2, saved[i].getPageCount());
			assertEquals("Structure", saved[i].getDocumentInfo().getEntry("Title"));
			assertEquals(2, saved[i].getBookmarks().getChildCount());
			assertEquals("Chapter 2 \u2013 Overview", saved[i].getBookmarks().getChildAt(1).toString());
			assertEquals(2, saved[i].getLayerCount());
			assertTrue(text(saved[i].getPage(1)).startsWith("Second page|"));
			// inherited from an intermediate Pages node
			assertEquals(90, saved[i].getPage(0).getPageRotation());
		}
		// Equal byte counts show the file and the stream save write the same amount of data.
		assertEquals(file.length(), out.size());
	}

	@Test
	public void encryptsOnSaveSoTheFileAsksForAPassword() throws Exception {
		PDFDocument document = new PDFDocument(STRUCTURE, null);
		// An empty user password with an owner password still encrypts the content, so none of the
		// plain strings may appear in the Latin-1 view of the bytes.
		document.setEncryption("", "owner", PDFDocument.PERMISSION_PRINT_DOCUMENT);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		document.saveDocument(out);
		String saved = new String(out.toByteArray(), "ISO-8859-1");
		assertTrue(saved.indexOf("Second page") < 0);
		assertTrue(saved.indexOf("Structure") < 0);
		assertTrue(saved.indexOf("Chapter 1") < 0);

		// an empty user password opens it without asking
		int[] asked = { 0 };
		// An empty user password opens the file without calling the handler, so the counter stays
		// at 0.
		PDFDocument opened = new PDFDocument(new ByteArrayInputStream(out.toByteArray()), password("x", asked));
		assertEquals(0, asked[0]);
		assertTrue(text(opened.getPage(1)).startsWith("Second page|"));
		assertEquals("Structure", opened.getDocumentInfo().getEntry("Title"));
		assertEquals("Chapter 1", opened.getBookmarks().getChildAt(0).toString());
		assertEquals("Chapter 2 \u2013 Overview", opened.getBookmarks().getChildAt(1).toString());

		document.setEncryption("user", "owner", PDFDocument.PERMISSIONS_NONE);
		out.reset();
		document.saveDocument(out);
		try {
			// With a non-empty user password and no handler, opening must fail with exactly this
			// message.
			new PDFDocument(new ByteArrayInputStream(out.toByteArray()), null);
			fail();
		} catch (PDFException e) {
			assertEquals("Document is protected.", e.getMessage());
		}
		// The owner password is accepted in place of the user password.
		opened = new PDFDocument(new ByteArrayInputStream(out.toByteArray()), password("owner", asked));
		assertTrue(text(opened.getPage(1)).startsWith("Second page|"));

		// with no owner password, the user password serves as both
		document.setEncryption("user", null, PDFDocument.PERMISSIONS_NONE);
		out.reset();
		document.saveDocument(out);
		opened = new PDFDocument(new ByteArrayInputStream(out.toByteArray()), password("user", asked));
		assertTrue(text(opened.getPage(1)).startsWith("Second page|"));
	}

	@Test
	public void addsLayersWhoseHiddenContentIsNotRendered() throws Exception {
		PDFDocument document = new PDFDocument();
		PDFPage page = document.appendNewPage(100, 100);
		// The second argument sets the starting visibility: 1 gives a visible layer and 0 a hidden
		// one, as isVisible confirms.
		Layer shown = document.addLayer("Shown", 1);
		Layer hidden = document.addLayer("Hidden", 0);
		assertEquals(2, document.getLayerCount());
		assertSame(hidden, document.getLayer(1));
		assertFalse(hidden.isVisible());

		// Content drawn through a layer's graphics belongs to that layer, so hiding the layer
		// hides only the blue square at 50..100.
		Graphics2D g = page.createGraphics(shown);
		g.setColor(Color.red);
		g.fillRect(0, 0, 50, 50);
		g = page.createGraphics(hidden);
		g.setColor(Color.blue);
		g.fillRect(50, 50, 50, 50);

		PDFDocument saved = reread(document);
		PDFDocument[] documents = { document, saved };
		for (int i = 0; i < documents.length; i++) {
			assertFalse(documents[i].getLayer(1).isVisible());
			BufferedImage image = documents[i].getPage(0).getImage();
			assertEquals(0xFF0000, image.getRGB(25, 25) & 0xFFFFFF);
			assertEquals(0xFFFFFF, image.getRGB(75, 75) & 0xFFFFFF);
			// Visibility is changed on each document separately; the saved copy was reread before
			// this, so showing its layer does not affect the original.
			documents[i].getLayer(1).setVisible(true);
			assertEquals(0x0000FF, documents[i].getPage(0).getImage().getRGB(75, 75) & 0xFFFFFF);
		}

		// on a page whose media box is not at the origin, the layer's form box holds its corners
		String pdf = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
				+ "2 0 obj << /Type /Pages /Count 1 /Kids [3 0 R] >> endobj\n"
				+ "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [100 100 200 200] >> endobj\n"
				+ "trailer << /Root 1 0 R >>\nstartxref\n0\n%%EOF\n";
		document = new PDFDocument(new ByteArrayInputStream(pdf.getBytes()), null);
		// The rectangle is given in the page's own 100..200 coordinate range, and the saved layer
		// form must state its bounding box in those same coordinates.
		document.getPage(0).createGraphics(document.addLayer("Moved", 1)).fillRect(150, 150, 50, 50);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		document.saveDocument(out);
		assertTrue(new String(out.toByteArray(), "ISO-8859-1").indexOf("/BBox [100 100 200 200]") > 0);
	}

	@Test
	public void tellsListenersAboutLayerAndPageChanges() throws Exception {
		PDFDocument document = new PDFDocument();
		PDFPage page = document.appendNewPage(100, 100);
		final Vector events = new Vector();
		document.addDocumentListener(new IDocumentListener() {
			public void documentChanged(DocumentEvent event) {
				// Only event types are recorded; the test expects type 2 for adding a layer and
				// type 1 as the last event after drawing on a page.
				events.add(new Integer(event.getEventType()));
			}
		});

		document.addLayer("Layer", 1);
		assertEquals(1, events.size());
		assertEquals(new Integer(2), events.get(0));
		page.createGraphics().fillRect(0, 0, 10, 10);
		assertEquals(new Integer(1), events.get(events.size() - 1));
	}

	@Test
	public void keepsTheDemoLimitsWithoutAKey() throws Exception {
		// A key that is not accepted leaves the library unlicensed, and the version string must
		// then say so.
		assertFalse(PDFDocument.isLicensed());
		PDFDocument.setKey("0123456789abcdef");
		assertFalse(PDFDocument.isLicensed());
		assertTrue(PDFDocument.getVersion().indexOf("Demo") >= 0);

		PDFDocument document = new PDFDocument();
		for (int i = 0; i < 12; i++)
			document.appendNewPage(100, 100);
		// Twelve pages can exist in memory, but the saved page tree counts only 10.
		assertEquals(12, document.getPageCount());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		document.saveDocument(out);
		String saved = new String(out.toByteArray(), "ISO-8859-1");
		assertTrue(saved.indexOf("/Count 10") > 0);

		// a file of more than 10 pages is read as its first 10
		StringBuffer pdf = new StringBuffer("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n2 0 obj << /Type /Pages /Count 12 /Kids [");
		for (int i = 0; i < 12; i++)
			pdf.append(3 + i).append(" 0 R ");
		pdf.append("] >> endobj\n");
		for (int i = 0; i < 12; i++)
			pdf.append(3 + i).append(" 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 100 100] >> endobj\n");
		pdf.append("trailer << /Root 1 0 R >>\nstartxref\n0\n%%EOF\n");
		// The inline file declares 12 pages, yet the reader must return only the first 10.
		assertEquals(10, new PDFDocument(new ByteArrayInputStream(pdf.toString().getBytes()), null).getPageCount());
	}

	@Test
	public void writesEveryAnnotationTypeAndReadsThemBackAfterSaving() throws Exception {
		PDFDocument document = new PDFDocument();
		PDFPage page = document.appendNewPage(200, 200);
		document.appendNewPage(200, 200);
		// One annotation of each of the eight types; index 6, the Link, gets the action chain, and
		// index 7 a 4-byte signed big-endian mono sound at 8000 Hz.
		Annotation[] written = { new Text("A note", true, Text.ICON_COMMENT), new FreeText("Free"),
				new Line("A line", 10, 20, 100, 120), new Square("A square"), new Circle("A circle"),
				new Ink("Ink", new float[][] { { 10, 10, 20, 30 } }), new Link(),
				new Sound(new AudioFormat(8000, 8, 1, true, true), new byte[] { 1, 2, 3, 4 }) };
		Vector actions = new Vector();
		actions.add(new GotoPageAction(1));
		actions.add(new URLAction("http://localhost/doc"));
		actions.add(new GotoPageRemoteAction("other.pdf", 2));
		actions.add(new LaunchAction("notes.txt"));
		written[6].setActions(actions);
		for (int i = 0; i < written.length; i++) {
			// Offsetting x by the index gives each annotation different bounds, so a swap in order
			// on reading would fail the per-index comparison.
			written[i].setBounds(new Rectangle2D.Double(10 + i, 20, 30, 40));
			written[i].setColor(Color.red);
			// Only the types that have a stroke get a 2-point one; square is the one read back and
			// checked for its width.
			if (written[i] instanceof Square)
				((Square) written[i]).setStroke(new java.awt.BasicStroke(2));
			if (written[i] instanceof Circle)
				((Circle) written[i]).setStroke(new java.awt.BasicStroke(2));
			if (written[i] instanceof Ink)
				((Ink) written[i]).setStroke(new java.awt.BasicStroke(2));
			if (written[i] instanceof Line)
				((Line) written[i]).setStroke(new java.awt.BasicStroke(2));
			page.addAnnotation(written[i]);
		}

		// before saving, the target page is found among the document's own pages
		Vector unsaved = ((Annotation) page.getAnnotations().get(6)).getActions();
		assertEquals(1, ((GotoPageAction) unsaved.get(0)).getPageNumber());

		Vector read = reread(document).getPage(0).getAnnotations();
		assertEquals(written.length, read.size());
		for (int i = 0; i < written.length; i++) {
			Annotation annotation = (Annotation) read.get(i);
			// Each annotation must come back with the same class and bounds and at the same index.
			assertSame(written[i].getClass(), annotation.getClass());
			assertEquals(written[i].getBounds(), annotation.getBounds());
		}
		Text note = (Text) read.get(0);
		assertEquals("A note", note.getContents());
		assertTrue(note.isInitialOpen());
		assertEquals(Text.ICON_COMMENT, note.getIconName());
		assertEquals("Free", ((FreeText) read.get(1)).getContents());
		Line line = (Line) read.get(2);
		assertEquals(100, line.getX2(), 0.01);
		assertEquals(120, line.getY2(), 0.01);
		assertEquals(Color.red, line.getColor());
		assertEquals(2, ((Square) read.get(3)).getStroke().getLineWidth(), 0.01);
		assertEquals(30, ((Ink) read.get(5)).getInkPoints()[0][3], 0.01);
		// the link's actions, chained through Next, with their targets
		Vector links = ((Annotation) read.get(6)).getActions();
		assertEquals(1, ((GotoPageAction) links.get(0)).getPageNumber());
		assertEquals("http://localhost/doc", ((URLAction) links.get(1)).getURL());
		assertEquals("other.pdf", ((GotoPageRemoteAction) links.get(2)).getFileName());
		assertEquals(2, ((GotoPageRemoteAction) links.get(2)).getPageNumber());
		assertEquals("notes.txt", ((LaunchAction) links.get(3)).getFileName());
		Sound sound = (Sound) read.get(7);
		assertEquals(8000, sound.getFormat().getSampleRate(), 0.01);
		assertEquals(4, sound.getContent().length);
		// The sound bytes must come back unchanged, so index 2 still holds 3.
		assertEquals(3, sound.getContent()[2]);

		// on a page whose crop box is not at the origin, ink points move with it as lines do
		String pdf = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj\n"
				+ "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 300 300] /CropBox [50 50 250 250] /Annots ["
				+ "<< /Subtype /Line /Rect [60 60 100 100] /L [60 60 100 100] >> << /Subtype /Ink /Rect [60 60 100 100] /InkList [[60 60]] >>] >> endobj\n"
				+ "trailer << /Root 1 0 R >>\nstartxref\n0\n%%EOF\n";
		read = new PDFDocument(new ByteArrayInputStream(pdf.getBytes()), null).getPage(0).getAnnotations();
		assertEquals(((Line) read.get(0)).getX1(), ((Ink) read.get(1)).getInkPoints()[0][0], 0.01);
		assertEquals(((Line) read.get(0)).getY1(), ((Ink) read.get(1)).getInkPoints()[0][1], 0.01);
	}

	@Test
	public void loadsAnRtfFileOverAsManyPagesAsItsTextNeeds() throws Exception {
		File rtf = folder.newFile("text.rtf");
		FileWriter out = new FileWriter(rtf);
		// \fs24 sets a 24 half-point, that is 12 point, font, and the loop writes 60 short
		// paragraphs with space before and after.
		out.write("{\\rtf1\\ansi{\\fonttbl{\\f0 Times New Roman;}}\\f0\\fs24 ");
		for (int i = 1; i <= 60; i++)
			out.write("\\pard\\sb120\\sa120 Paragraph " + i + " of the test.\\par ");
		out.write("}");
		out.close();
		PageFormat format = new PageFormat();

		PDFDocument document = PDFDocument.loadRTF(rtf.getPath(), format);

		// The text must spread over at least three pages of the default PageFormat, with the first
		// page's media box matching its width and height.
		assertTrue(document.getPageCount() >= 3);
		assertEquals(new Rectangle2D.Double(0, 0, format.getWidth(), format.getHeight()), document.getPage(0).getMediaBox());
		assertTrue(text(document.getPage(0)).startsWith("Paragraph 1 of the test.|"));
		String last = text(document.getPage(document.getPageCount() - 1));
		// The last page is passed as the failure message, so a failed check shows what the page
		// held.
		assertTrue(last, last.indexOf("Paragraph 60 of the test.|") >= 0);
	}

	@Test
	public void printsThroughAPrinterJobHonouringTheSettings() throws Exception {
		PDFDocument document = new PDFDocument();
		document.appendNewPage(100, 100).createGraphics().fillRect(0, 0, 100, 100);
		document.appendNewPage(100, 100);

		File file = folder.newFile("out.ps");
		FileOutputStream out = new FileOutputStream(file);
		// The first factory that turns a Pageable into PostScript is used, and its output goes to
		// the temp file.
		StreamPrintService service = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
				DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0].getPrintService(out);
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintService(service);
		document.print(job, new PrintSettings());
		out.close();
		String ps = new String(java.nio.file.Files.readAllBytes(file.toPath()), "ISO-8859-1");
		assertTrue(ps.startsWith("%!PS"));
		// Splitting on the page marker of the DSC comments gives one more piece than the number of
		// pages, so 3 means both pages were printed.
		assertEquals(3, ps.split("%%Page: ").length);

		// a 100 point square page on 300 x 200 paper, all of it printable
		Paper paper = new Paper();
		paper.setSize(300, 200);
		paper.setImageableArea(0, 0, 300, 200);
		PageFormat format = new PageFormat();
		format.setPaper(paper);
		// At natural size the 100-point page sits at the paper's top left, so (50,50) is black and
		// (150,50) is white.
		assertEquals(0x000000, printed(document, format, new PrintSettings()).getRGB(50, 50) & 0xFFFFFF);
		assertEquals(0xFFFFFF, printed(document, format, new PrintSettings()).getRGB(150, 50) & 0xFFFFFF);
		// expanded to the paper's height and centred across it
		BufferedImage expanded = printed(document, format, new PrintSettings(false, false, true, true));
		assertEquals(0xFFFFFF, expanded.getRGB(40, 100) & 0xFFFFFF);
		assertEquals(0x000000, expanded.getRGB(240, 190) & 0xFFFFFF);
		// shrunk onto a paper of 50 x 50
		paper.setSize(50, 50);
		paper.setImageableArea(0, 0, 50, 50);
		format.setPaper(paper);
		// Shrunk by half onto 50 by 50 paper, the black page covers it all, so (45,45) is black.
		assertEquals(0x000000, printed(document, format, new PrintSettings(false, true, false, false)).getRGB(45, 45) & 0xFFFFFF);
		// a wide page turned onto tall paper
		PDFDocument wide = new PDFDocument();
		wide.appendNewPage(200, 100).createGraphics().fillRect(0, 0, 20, 100);
		paper.setSize(100, 200);
		paper.setImageableArea(0, 0, 100, 200);
		format.setPaper(paper);
		// The 200 by 100 page is turned onto the 100 by 200 paper; the assertions expect its
		// 20-point black strip across the top, black at (50,10) and white at (10,100).
		BufferedImage turned = printed(wide, format, new PrintSettings(true, false, false, false));
		assertEquals(0x000000, turned.getRGB(50, 10) & 0xFFFFFF);
		assertEquals(0xFFFFFF, turned.getRGB(10, 100) & 0xFFFFFF);
	}

	/**
	 * Prints only page 0 into a white image the size of the page format, one pixel a point, so the
	 * tests can probe printed pixels without a printer.
	 */
	private static BufferedImage printed(PDFDocument document, PageFormat format, PrintSettings settings) {
		BufferedImage image = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		document.getPage(0).printPage(g, format, settings);
		return image;
	}
}
