package com.solvalio.pdfViewer.content;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvalio.pdf.Layer;
import com.solvalio.pdf.PDFText;
import com.solvalio.pdf.objects.DictionaryObject;
import com.solvalio.pdf.objects.StreamObject;
import com.solvalio.pdf.objects.StreamObjectTest;
import com.solvalio.pdf.parser.DocumentReader;
import com.solvalio.pdf.parser.TrailerReader;
import com.solvalio.pdfViewer.function.PdfFunction;
import com.solvalio.pdfViewer.operations.GraphicsState;
import com.solvalio.pdfViewer.operations.Operation;
import com.solvalio.pdfViewer.operations.TextExtractable;
import com.solvalio.pdfProcess.PDFDocument;
import com.solvalio.pdfProcess.PDFPage;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ContentStreamHandlerTest {
	private static final int SIZE = 100;

	/**
	 * Objects 1 0 R, 2 0 R, ... read from PDF syntax and linked; object 1 is the resource
	 * dictionary.
	 */
	static Hashtable objects(String body) throws Exception {
		String pdf = "%PDF-1.4\n" + body + "\ntrailer << /Root 1 0 R >>\nstartxref\n0\n%%EOF\n";
		Hashtable objects = DocumentReader.readDocument(new ByteArrayInputStream(pdf.getBytes("ISO-8859-1")));
		TrailerReader.readTrailer(objects, null);
		return objects;
	}

	/**
	 * A stream object in PDF syntax, its data taken as ISO-8859-1 bytes.
	 */
	static String stream(int number, String dictionary, String data) {
		return number + " 0 obj << " + dictionary + " /Length " + data.length() + " >> stream\n" + data + "\nendstream endobj\n";
	}

	/**
	 * The page of a document of one 100 x 100 point page read through PDFDocument; object 1 is
	 * the page's resource dictionary.
	 */
	static PDFPage page(String objects, String content) throws Exception {
		String pdf = "%PDF-1.4\n" + objects + "90 0 obj << /Type /Catalog /Pages 91 0 R >> endobj\n"
				+ "91 0 obj << /Type /Pages /Count 1 /Kids [92 0 R] >> endobj\n"
				+ "92 0 obj << /Type /Page /Parent 91 0 R /MediaBox [0 0 100 100] /Resources 1 0 R /Contents 93 0 R >> endobj\n"
				+ stream(93, "", content) + "trailer << /Root 90 0 R >>\nstartxref\n0\n%%EOF\n";
		return new PDFDocument(new ByteArrayInputStream(pdf.getBytes("ISO-8859-1")), null).getPage(0);
	}

	private static double width(PDFText text) {
		return text.getPoints()[1].getX() - text.getPoints()[0].getX();
	}

	private static Vector parse(Hashtable objects, String content, LayerList layers) throws Exception {
		StreamObject contents = new StreamObject();
		contents.setData(content.getBytes("ISO-8859-1"));
		Vector streams = new Vector();
		streams.addElement(contents);
		ContentStreamHandler handler = new ContentStreamHandler(SIZE, (DictionaryObject) objects.get("1:0:R"),
				new PageRenderContext(layers));
		handler.process(streams);
		return handler.getItems();
	}

	/**
	 * Executes the items on a white image, as RenderablePage.renderContents does.
	 */
	static BufferedImage render(Vector items) {
		BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, SIZE, SIZE);
		g.setColor(Color.black);
		GraphicsState state = new GraphicsState();
		Stack stack = new Stack();
		stack.push(state);
		for (int i = 0; i < items.size(); i++)
			((Operation) items.elementAt(i)).execute(state, stack, g);
		g.dispose();
		return image;
	}

	/**
	 * Collects the text of the items, as RenderablePage.getText does.
	 */
	private static Vector text(Vector items) {
		Vector strings = new Vector();
		GraphicsState state = new GraphicsState();
		Stack stack = new Stack();
		stack.push(state);
		for (int i = 0; i < items.size(); i++)
			if (items.elementAt(i) instanceof TextExtractable)
				((TextExtractable) items.elementAt(i)).collectText(state, stack, 1, strings);
		return strings;
	}

	private static int dark(BufferedImage image, int x0, int y0, int x1, int y1) {
		int count = 0;
		for (int y = y0; y < y1; y++)
			for (int x = x0; x < x1; x++)
				if ((image.getRGB(x, y) & 0xFF) < 128)
					count++;
		return count;
	}

	private static byte[] resource(String name) throws Exception {
		InputStream in = ContentStreamHandlerTest.class.getResourceAsStream(name);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b = in.read(); b != -1; b = in.read())
			out.write(b);
		return out.toByteArray();
	}

	@Test
	public void fillsPathsInDeviceIndexedAndIccColours() throws Exception {
		Hashtable objects = objects("1 0 obj << /ColorSpace 2 0 R >> endobj\n"
				+ "2 0 obj << /CS0 [/Indexed /DeviceRGB 1 <FF000000FF00>] /CS1 [/ICCBased 3 0 R]"
				+ " /CS2 [/CalGray << /WhitePoint [0.9505 1 1.089] >>] >> endobj\n"
				+ "3 0 obj << /N 3 >> stream\nx\nendstream endobj");
		((StreamObject) objects.get("3:0:R")).setData(ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData());

		BufferedImage image = render(parse(objects, "1 0 0 rg 0 0 10 10 re f "
				+ "/CS0 cs 1 sc 10 0 10 10 re f /CS1 cs 0 0 1 sc 20 0 10 10 re f "
				+ "1 0 0 0 k 0 1 0 0 sc 30 0 10 10 re f /CS2 cs 0.5 sc 40 0 10 10 re f", null));

		assertEquals(0xFF0000, image.getRGB(5, 95) & 0xFFFFFF);
		assertEquals(0x00FF00, image.getRGB(15, 95) & 0xFFFFFF);
		Color icc = new Color(image.getRGB(25, 95));
		assertTrue(icc.getBlue() > 200 && icc.getRed() < 60 && icc.getGreen() < 60);
		// after k, sc takes four CMYK components: magenta
		Color cmyk = new Color(image.getRGB(35, 95));
		assertTrue(cmyk.getRed() > 200 && cmyk.getGreen() < 60 && cmyk.getBlue() > 200);
		// a CalGray half is gamma-encoded to a light grey, as Ghostscript draws it
		Color calGray = new Color(image.getRGB(45, 95));
		assertTrue(calGray.getGreen() > 170 && calGray.getGreen() < 200);
		assertEquals(0xFFFFFF, image.getRGB(5, 85) & 0xFFFFFF);

		// a tiling pattern whose matrix flips y covers each raster to its bottom, as Ghostscript
		objects = objects("1 0 obj << /Pattern << /P1 2 0 R >> >> endobj\n"
				+ "2 0 obj << /PatternType 1 /PaintType 1 /TilingType 1 /BBox [0 0 10 10] /XStep 10 /YStep 10 /Matrix [1 0 0 -1 0 100]"
				+ " /Resources << >> >> stream\n0 0 1 rg 0 0 5 5 re f\nendstream endobj");
		image = render(parse(objects, "/Pattern cs /P1 scn 0 0 100 100 re f", null));
		assertEquals(0x0000FF, image.getRGB(92, 31) & 0xFFFFFF);
		assertEquals(0x0000FF, image.getRGB(92, 92) & 0xFFFFFF);
		assertEquals(0xFFFFFF, image.getRGB(92, 97) & 0xFFFFFF);
	}

	@Test
	public void drawsAndExtractsTextInStandardTrueTypeAndType0Fonts() throws Exception {
		Hashtable objects = objects("1 0 obj << /Font << /F1 << /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"
				+ " /F2 << /Type /Font /Subtype /TrueType /BaseFont /ABCDEF+DejaVuSans /FirstChar 65 /LastChar 66 /Widths [684 686]"
				+ " /FontDescriptor 2 0 R >>"
				+ " /F3 << /Type /Font /Subtype /Type0 /BaseFont /DejaVuSans /Encoding /Identity-H /DescendantFonts"
				+ " [<< /Type /Font /Subtype /CIDFontType2 /BaseFont /DejaVuSans /DW 1000 /W [1 [684 686]] /FontDescriptor 2 0 R >>] >> >> >> endobj\n"
				+ "2 0 obj << /Type /FontDescriptor /FontName /DejaVuSans /Flags 32 /FontBBox [0 -200 1000 900] /FontFile2 3 0 R >> endobj\n"
				+ "3 0 obj << >> stream\nx\nendstream endobj");
		((StreamObject) objects.get("3:0:R")).setData(resource("/AB.ttf"));

		Vector items = parse(objects, "BT /F1 20 Tf 5 70 Td (Hi) Tj ET BT /F2 20 Tf 5 40 Td (AB) Tj ET "
				+ "BT /F3 20 Tf 5 10 Td <00010002> Tj 14 TL (x) ' ET", null);
		BufferedImage image = render(items);

		for (int line = 0; line < 3; line++) {
			int baseline = SIZE - 70 + 30 * line;
			assertTrue("line " + line, dark(image, 5, baseline - 15, 30, baseline) > 40);
			assertEquals("line " + line, 0, dark(image, 35, baseline - 15, SIZE, baseline));
		}

		Vector strings = text(items);
		assertEquals(4, strings.size());
		assertEquals("Hi", ((PDFText) strings.get(0)).getText());
		assertEquals("AB", ((PDFText) strings.get(1)).getText());
		assertEquals("\u0000\u0001\u0000\u0002", ((PDFText) strings.get(2)).getText());
		Point2D start = ((PDFText) strings.get(1)).getPoints()[0];
		assertEquals(5, start.getX(), 0.01);
		assertEquals(SIZE - 40, start.getY(), 0.01);
		// the width of "AB" comes from the font's Widths
		assertEquals(5 + 20 * (684 + 686) / 1000.0, ((PDFText) strings.get(1)).getPoints()[1].getX(), 0.01);
		// text shown with ' is on the next line
		assertEquals("x", ((PDFText) strings.get(3)).getText());
		assertEquals(SIZE - 10 + 14, ((PDFText) strings.get(3)).getPoints()[0].getY(), 0.01);

		// a CIDFont with no font file is a font error, and the page is still drawn
		assertEquals(SIZE, page("1 0 obj << /Font << /F1 << /Type /Font /Subtype /Type0 /BaseFont /Arial /Encoding /Identity-H /DescendantFonts"
				+ " [<< /Type /Font /Subtype /CIDFontType2 /BaseFont /Arial /FontDescriptor << /Type /FontDescriptor /FontName /Arial"
				+ " /Flags 32 /FontBBox [0 0 1000 1000] >> >>] >> >> >> endobj\n", "BT /F1 20 Tf <0041> Tj ET").getImage().getWidth());
	}

	@Test
	public void drawsFlateAndDctImages() throws Exception {
		Hashtable objects = objects("1 0 obj << /XObject << /Im1 2 0 R /Im2 3 0 R /Im3 4 0 R /Im4 6 0 R /Im5 8 0 R >> >> endobj\n"
				+ "4 0 obj << /Subtype /Image /Width 2 /Height 1 /ColorSpace [/ICCBased 5 0 R] /BitsPerComponent 8 >> stream\nx\nendstream endobj\n"
				+ "5 0 obj << /N 1 >> stream\nx\nendstream endobj\n"
				+ "6 0 obj << /Subtype /Image /Width 4 /Height 2 /ColorSpace /DeviceGray /BitsPerComponent 8 /Mask 7 0 R >> stream\nx\nendstream endobj\n"
				+ "7 0 obj << /Subtype /Image /Width 2 /Height 1 /ImageMask true /BitsPerComponent 1 >> stream\nx\nendstream endobj\n"
				+ "8 0 obj << /Subtype /Image /Width 2 /Height 1 /ColorSpace /DeviceGray /BitsPerComponent 8 /Mask [120 130] >> stream\nx\nendstream endobj\n"
				+ "2 0 obj << /Type /XObject /Subtype /Image /Width 2 /Height 1 /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode >> stream\nx\nendstream endobj\n"
				+ "3 0 obj << /Type /XObject /Subtype /Image /Width 8 /Height 8 /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode >> stream\nx\nendstream endobj");
		((StreamObject) objects.get("2:0:R")).setData(StreamObjectTest.deflate(new byte[] { (byte) 255, 0, 0, 0, 0, (byte) 255 }));
		BufferedImage jpeg = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = jpeg.createGraphics();
		g.setColor(Color.green);
		g.fillRect(0, 0, 8, 8);
		ByteArrayOutputStream jpegBytes = new ByteArrayOutputStream();
		ImageIO.write(jpeg, "jpeg", jpegBytes);
		((StreamObject) objects.get("3:0:R")).setData(jpegBytes.toByteArray());

		BufferedImage image = render(parse(objects, "q 40 0 0 20 10 10 cm /Im1 Do Q q 20 0 0 20 60 60 cm /Im2 Do Q", null));

		assertEquals(0xFF0000, image.getRGB(20, 80) & 0xFFFFFF);
		assertEquals(0x0000FF, image.getRGB(40, 80) & 0xFFFFFF);
		Color green = new Color(image.getRGB(70, 30));
		assertTrue(green.getGreen() > 200 && green.getRed() < 60 && green.getBlue() < 60);
		assertEquals(0xFFFFFF, image.getRGB(5, 5) & 0xFFFFFF);

		// inline data after a line end keeps a first byte that is white space
		image = render(parse(objects, "q 20 0 0 10 10 50 cm BI /W 2 /H 1 /BPC 8 /CS /G ID\n\0\177 EI Q", null));
		assertEquals(0x000000, image.getRGB(15, 45) & 0xFFFFFF);
		assertEquals(0x7F7F7F, image.getRGB(25, 45) & 0xFFFFFF);

		// a grey ICC image; a mask of its own size, scaled over its image; a grey colour key
		((StreamObject) objects.get("4:0:R")).setData(new byte[] { 0, (byte) 255 });
		((StreamObject) objects.get("5:0:R")).setData(ICC_Profile.getInstance(ColorSpace.CS_GRAY).getData());
		((StreamObject) objects.get("6:0:R")).setData(new byte[8]);
		((StreamObject) objects.get("7:0:R")).setData(new byte[] { 0x40 });
		((StreamObject) objects.get("8:0:R")).setData(new byte[] { 0, (byte) 128 });
		image = render(parse(objects, "q 20 0 0 10 10 30 cm /Im3 Do Q q 40 0 0 10 10 10 cm /Im4 Do Q q 20 0 0 10 60 10 cm /Im5 Do Q", null));
		assertTrue((image.getRGB(15, 65) & 0xFF) < 30 && (image.getRGB(25, 65) & 0xFF) > 220);
		assertEquals(0x000000, image.getRGB(20, 85) & 0xFFFFFF);
		assertEquals(0xFFFFFF, image.getRGB(40, 85) & 0xFFFFFF);
		assertEquals(0x000000, image.getRGB(65, 85) & 0xFFFFFF);
		assertEquals(0xFFFFFF, image.getRGB(75, 85) & 0xFFFFFF);
	}

	@Test
	public void drawsAFlateImageWithAPngPredictorFromIndirectDecodeParms() throws Exception {
		// two rows of red, green / blue, white: PNG Sub, then PNG Up
		byte[] rows = { 1, (byte) 255, 0, 0, 1, (byte) 255, 0, 2, 1, 0, (byte) 255, (byte) 255, 0, (byte) 255 };
		PDFPage page = page("1 0 obj << /XObject << /Im1 2 0 R >> >> endobj\n"
				+ stream(2, "/Type /XObject /Subtype /Image /Width 2 /Height 2 /ColorSpace /DeviceRGB /BitsPerComponent 8"
						+ " /Filter /FlateDecode /DecodeParms 3 0 R", new String(StreamObjectTest.deflate(rows), "ISO-8859-1"))
				+ "3 0 obj << /Predictor 15 /Colors 3 /Columns 2 >> endobj\n", "q 40 0 0 40 55 5 cm /Im1 Do Q");

		BufferedImage image = page.getImage();
		assertEquals(0xFF0000, image.getRGB(65, 65) & 0xFFFFFF);
		assertEquals(0x00FF00, image.getRGB(85, 65) & 0xFFFFFF);
		assertEquals(0x0000FF, image.getRGB(65, 85) & 0xFFFFFF);
		assertEquals(0xFFFFFF, image.getRGB(85, 85) & 0xFFFFFF);
	}

	@Test
	public void spacesTextByTcAndTwInEachFontKindAndPaintsType3ShapesInTheTextColour() throws Exception {
		String font = new String(resource("/AB.ttf"), "ISO-8859-1");
		PDFPage page = page("1 0 obj << /Font << /F1 << /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
				+ " /F2 << /Type /Font /Subtype /TrueType /BaseFont /AB /FirstChar 65 /LastChar 66 /Widths [684 686] /FontDescriptor 2 0 R >>"
				+ " /F3 << /Type /Font /Subtype /Type0 /BaseFont /AB /Encoding /Identity-H /DescendantFonts"
				+ " [<< /Type /Font /Subtype /CIDFontType2 /BaseFont /AB /FontDescriptor 2 0 R /CIDToGIDMap 4 0 R >>] >>"
				+ " /F4 << /Type /Font /Subtype /Type3 /FontMatrix [0.001 0 0 0.001 0 0] /FontBBox [0 0 1000 1000]"
				+ " /Encoding << /Differences [32 /space 65 /shape /coloured /mask] >>"
				+ " /CharProcs << /space 5 0 R /shape 6 0 R /coloured 7 0 R /mask 8 0 R >> >> >> >> endobj\n"
				+ "2 0 obj << /Type /FontDescriptor /FontName /AB /Flags 32 /FontBBox [0 -200 1000 900] /FontFile2 3 0 R >> endobj\n"
				+ stream(3, "", font)
				// CIDs 0 to 3; CID 3 is glyph 2, the B
				+ stream(4, "", "\0\0\0\0\0\0\0\2")
				+ stream(5, "", "250 0 d0")
				+ stream(6, "", "1000 0 0 0 800 800 d1 0 0 800 800 re f")
				+ stream(7, "", "1000 0 d0 1 0 0 rg 0 0 800 800 re f")
				+ stream(8, "", "1000 0 0 0 800 800 d1 800 0 0 800 0 0 cm BI /IM true /W 1 /H 1 /BPC 1 ID \0 EI"),
				"BT 0 0 1 rg /F4 20 Tf 5 70 Td (ABC) Tj ET 0 g "
				+ "BT /F1 10 Tf 0 15 Td (a b) Tj ET BT /F1 10 Tf 55 40 Td [(a b)] TJ ET BT /F3 10 Tf 55 10 Td <0003> Tj ET "
				+ "BT /F1 10 Tf 5 Tc 20 Tw 0 5 Td (a b) Tj ET BT /F4 10 Tf 0 30 Td (A A) Tj ET "
				+ "BT /F2 10 Tf 10 Tc 55 25 Td (AB) Tj ET");

		BufferedImage image = page.getImage();
		// a d1 glyph takes the text's blue, its image mask too; a d0 glyph keeps its own red
		assertEquals(0x0000FF, image.getRGB(13, 22) & 0xFFFFFF);
		assertEquals(0xFF0000, image.getRGB(33, 22) & 0xFFFFFF);
		assertEquals(0x0000FF, image.getRGB(53, 22) & 0xFFFFFF);
		// Tc after every glyph: the TrueType B starts at 55 + 6.84 + 10
		assertEquals(0, dark(image, 63, 66, 71, 76));
		assertTrue(dark(image, 72, 66, 80, 76) > 5);
		// the Type0 CID 3 is drawn through the CIDToGIDMap of its CIDFont
		assertTrue(dark(image, 55, 81, 63, 91) > 5);

		Vector text = page.getText(1);
		// a TJ string's box stands on its baseline as a Tj string's does
		Point2D[] plain = ((PDFText) text.get(1)).getPoints();
		Point2D[] tj = ((PDFText) text.get(2)).getPoints();
		assertTrue(tj[0].getY() > tj[3].getY());
		assertEquals(plain[0].getY() - plain[3].getY(), tj[0].getY() - tj[3].getY(), 0.01);
		// three glyphs take Tc, the space takes Tw too; Tc and Tw stay set after ET
		assertEquals(3 * 5 + 20, width((PDFText) text.get(4)) - width((PDFText) text.get(1)), 0.01);
		assertEquals(10 + 2.5 + 10 + 3 * 5 + 20, width((PDFText) text.get(5)), 0.01);
		assertEquals(6.84 + 6.86 + 2 * 10, width((PDFText) text.get(6)), 0.01);
	}

	@Test
	public void liftsTjAndTJTextAndTheirBoxesByTheTextRise() throws Exception {
		PDFPage page = page("1 0 obj << /Font << /F1 << /Type /Font /Subtype /Type1 /BaseFont /Helvetica >> >> >> endobj\n",
				"BT /F1 10 Tf 55 10 Td (ab) Tj 15 Ts (ab) Tj [(ab)] TJ ET");
		// the first string stands on y 90, the risen ones on y 75, as Ghostscript draws them
		BufferedImage image = page.getImage();
		assertTrue(dark(image, 55, 82, 66, 91) > 5);
		assertTrue(dark(image, 68, 67, 92, 76) > 10);
		assertEquals(0, dark(image, 68, 80, 92, 91));
		Vector text = page.getText(1);
		assertEquals(90, ((PDFText) text.get(0)).getPoints()[0].getY(), 0.01);
		assertEquals(75, ((PDFText) text.get(1)).getPoints()[0].getY(), 0.01);
		assertEquals(75, ((PDFText) text.get(2)).getPoints()[0].getY(), 0.01);

		// stroked TJ text drawn mirrored
		image = page("1 0 obj << /Font << /F1 << /Type /Font /Subtype /Type1 /BaseFont /Helvetica >> >> >> endobj\n",
				"BT /F1 10 Tf 1 Tr -1 0 0 1 90 50 Tm [(ab)] TJ ET").getImage();
		assertTrue(dark(image, 75, 40, 92, 51) > 5);
	}

	@Test
	public void strokesStartWithButtCapsSoDashesKeepTheirGaps() throws Exception {
		BufferedImage image = page("1 0 obj << >> endobj\n",
				"0 0 1 RG 6 w 60 60 m 90 60 l S [12 6] 0 d 60 50 m 90 50 l S").getImage();
		assertEquals(0x0000FF, image.getRGB(70, 40) & 0xFFFFFF);
		assertEquals(0xFFFFFF, image.getRGB(58, 40) & 0xFFFFFF);
		assertEquals(0x0000FF, image.getRGB(66, 50) & 0xFFFFFF);
		assertEquals(0xFFFFFF, image.getRGB(75, 50) & 0xFFFFFF);
	}

	@Test
	public void leavesOutAFormOnAHiddenLayer() throws Exception {
		Hashtable objects = objects("1 0 obj << /XObject << /Fm1 2 0 R /Fm2 4 0 R >> >> endobj\n"
				+ "2 0 obj << /Type /XObject /Subtype /Form /BBox [0 0 100 100] /OC 3 0 R >> stream\n0 0 1 rg 0 0 50 50 re f\nendstream endobj\n"
				+ "3 0 obj << /Type /OCG /Name (Blue) >> endobj\n"
				+ "4 0 obj << /Type /XObject /Subtype /Form /BBox [0 0 100 100] >> stream\n0 0 10 10 re W n\nendstream endobj");
		LayerList layers = new LayerList();
		Layer layer = new Layer("Blue", 0);
		layers.add((DictionaryObject) objects.get("3:0:R"), layer);

		Vector items = parse(objects, "/Fm1 Do", layers);
		assertEquals(0x0000FF, render(items).getRGB(25, 75) & 0xFFFFFF);
		layer.setVisible(false);
		assertEquals(0xFFFFFF, render(items).getRGB(25, 75) & 0xFFFFFF);

		// a clip set in a form ends with the form
		assertEquals(0xFF0000, render(parse(objects, "/Fm2 Do 1 0 0 rg 50 50 50 50 re f", null)).getRGB(75, 25) & 0xFFFFFF);
	}

	@Test
	public void evaluatesPostScriptAndSampledFunctions() throws Exception {
		Hashtable objects = objects("1 0 obj << >> endobj\n"
				+ "2 0 obj << /FunctionType 4 /Domain [0 10] /Range [0 100 -100 100] >> stream\n{ dup 2 mul exch 3 sub % a comment\n}\nendstream endobj\n"
				+ "3 0 obj << /FunctionType 0 /Domain [0 1] /Range [0 1] /Size [3] /BitsPerSample 8 >> stream\nx\nendstream endobj\n"
				+ "4 0 obj << /FunctionType 4 /Domain [-1 1] /Range [0 360] >> stream\n{ 0 atan { 2 div } }\nendstream endobj\n"
				+ "5 0 obj << /FunctionType 0 /Domain [0 1 0 1 0 1] /Range [0 255] /Size [2 2 2] /BitsPerSample 8 >> stream\nx\nendstream endobj");
		((StreamObject) objects.get("3:0:R")).setData(new byte[] { 0, 51, (byte) 255 });
		((StreamObject) objects.get("5:0:R")).setData(new byte[] { 0, 10, 20, 30, 40, 50, 60, 70 });
		PageRenderContext context = new PageRenderContext(null);

		PdfFunction postScript = context.getFunctionFactory().getFunction(new com.solvalio.pdf.objects.ReferenceObject((StreamObject) objects.get("2:0:R")));
		assertArrayEquals(new float[] { 8, 1 }, postScript.evaluate(new float[] { 4 }), 0.0001f);
		// inputs are clipped to the domain
		assertArrayEquals(new float[] { 20, 7 }, postScript.evaluate(new float[] { 12 }), 0.0001f);

		PdfFunction sampled = context.getFunctionFactory().getFunction((StreamObject) objects.get("3:0:R"));
		// the middle input takes the middle sample
		assertEquals(0.2f, sampled.evaluate(new float[] { 0.5f })[0], 0.01f);
		assertEquals(1f, sampled.evaluate(new float[] { 1f })[0], 0.01f);

		// atan gives 0 to 360 degrees, and a nested procedure runs in its place: 270 / 2
		PdfFunction nested = context.getFunctionFactory().getFunction((StreamObject) objects.get("4:0:R"));
		assertEquals(135f, nested.evaluate(new float[] { -1 })[0], 0.0001f);
		// three inputs: between samples the lower one is taken, the third input strides by 2 x 2
		PdfFunction cube = context.getFunctionFactory().getFunction((StreamObject) objects.get("5:0:R"));
		assertEquals(40f, cube.evaluate(new float[] { 0.6f, 0.6f, 1 })[0], 0.0001f);
	}
}
