/*
 * Checks that DocumentReader reads PDF bytes into a table of objects keyed like "1:0:R", and that
 * TrailerReader turns that table into a trailer whose entries resolve to the linked objects. The
 * tests read a hand-written classic file, broken input and a cross-reference stream. They then
 * write object graphs out through PdfWriter and read them back. The encryption test goes through
 * the same write and read path, with a password handler whose bytes pick the user or owner
 * password.
 */
package com.solvalio.pdf.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solvalio.pdf.IPasswordHandler;
import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.ArrayObject;
import com.solvalio.pdf.objects.DictionaryObject;
import com.solvalio.pdf.objects.IntegerObject;
import com.solvalio.pdf.objects.NameObject;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.RealObject;
import com.solvalio.pdf.objects.ReferenceObject;
import com.solvalio.pdf.objects.StandardEncryption;
import com.solvalio.pdf.objects.StreamObject;
import com.solvalio.pdf.objects.StringObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

import org.junit.Test;

public class DocumentReaderTest {
	/**
	 * The xref entries and the startxref value are byte offsets into this very string, so changing
	 * any text before them shifts what they point at.
	 */
	private static final String SMALL_PDF = "%PDF-1.4\n"
			+ "1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n"
			+ "2 0 obj\n<< /Type /Pages /Kids [3 0 R] /Count 1 >>\nendobj\n"
			+ "3 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R >>\nendobj\n"
			+ "4 0 obj\n<< /Length 8 >>\nstream\n0 0 m 1 l\nendstream\nendobj\n"
			+ "5 0 obj\n<< /Title (A \\(small\\) test) /Author <FEFF00E9> >>\nendobj\n"
			+ "xref\n0 6\n0000000000 65535 f \n0000000009 00000 n \n0000000058 00000 n \n"
			+ "0000000115 00000 n \n0000000206 00000 n \n0000000264 00000 n \n"
			+ "trailer\n<< /Size 6 /Root 1 0 R /Info 5 0 R >>\nstartxref\n330\n%%EOF\n";

	private static Hashtable read(byte[] pdf) throws Exception {
		return DocumentReader.readDocument(new ByteArrayInputStream(pdf));
	}

	@Test
	public void readsAClassicFileIntoLinkedObjects() throws Exception {
		Hashtable objects = read(SMALL_PDF.getBytes("ISO-8859-1"));
		// A null password handler is enough here because the file has no Encrypt entry.
		DictionaryObject trailer = TrailerReader.readTrailer(objects, null);

		DictionaryObject catalog = (DictionaryObject) trailer.getValue("Root");
		// getValue resolves the reference, so the catalog is the very object stored in the table
		// under "1:0:R".
		assertSame(objects.get("1:0:R"), catalog);
		DictionaryObject pages = (DictionaryObject) catalog.getValue("Pages");
		DictionaryObject page = (DictionaryObject) PdfObject.resolve(((ArrayObject) pages.getValue("Kids")).get(0));
		// The page's Parent, asked for in lower case, resolves to the same Pages dictionary that
		// lists the page as a kid.
		assertSame(pages, page.getValue("parent"));
		assertEquals(612, CharUtil.toInt(((ArrayObject) page.getEntryIgnoreCase("mediabox")).get(2)));
		assertEquals("0 0 m 1 l", new String(((StreamObject) page.getValue("Contents")).getDecodedData()));

		DictionaryObject info = (DictionaryObject) trailer.getValue("Info");
		assertEquals("A (small) test", ((StringObject) info.getEntryIgnoreCase("Title")).getString());
		// The hex string starts with the byte order mark FE FF, so the bytes 00 E9 that follow are
		// read as one UTF-16 character.
		assertEquals("\u00e9", ((StringObject) info.getEntryIgnoreCase("Author")).getString());
		// only the document's entries are kept from the trailer
		assertEquals(null, trailer.getEntryIgnoreCase("Size"));

		// an empty stream, its keywords a line apart; a literal string of UTF-16 text
		objects = read("%PDF-1.4\n1 0 obj\n<< /Length 0 >>\nstream\nendstream\nendobj\n2 0 obj\n(\\376\\377\\000\\351)\nendobj\n".getBytes("ISO-8859-1"));
		assertEquals(0, ((StreamObject) objects.get("1:0:R")).getDecodedData().length);
		// The literal's octal escapes give the same mark and bytes as the hex Author string, so it
		// decodes the same way.
		assertEquals("\u00e9", ((StringObject) objects.get("2:0:R")).getString());
	}

	@Test
	public void refusesWhatIsNotAPdfOrHasNoTrailer() throws Exception {
		try {
			// A PostScript header is refused before any object is read.
			read("%PS-Adobe-3.0\n".getBytes());
			fail();
		} catch (PDFException e) {
			assertEquals("Did not find PDF header.", e.getMessage());
		}
		try {
			// The header alone is enough for the version to be refused.
			read("%PDF-1.7\n".getBytes());
			fail();
		} catch (PDFException e) {
			assertTrue(e.getMessage().startsWith("Unsupported PDF version"));
		}
		try {
			// Objects with neither a trailer dictionary nor a cross-reference stream leave nothing
			// to build a trailer from.
			TrailerReader.readTrailer(read("%PDF-1.4\n1 0 obj 5 endobj\n".getBytes()), null);
			fail();
		} catch (PDFException e) {
			assertEquals("No trailer found.", e.getMessage());
		}
	}

	@Test
	public void acceptsACrossReferenceStreamAsTheTrailer() throws Exception {
		String pdf = "%PDF-1.5\n1 0 obj\n<< /Type /Catalog >>\nendobj\n"
				+ "2 0 obj\n<< /Type /XRef /W [1 2 1] /Root 1 0 R /Length 0 >>\nstream\n\nendstream\nendobj\n"
				+ "startxref\n60\n%%EOF\n";
		// There is no trailer keyword, so the XRef stream's dictionary has to supply Root.
		DictionaryObject trailer = TrailerReader.readTrailer(read(pdf.getBytes()), null);

		assertTrue(((DictionaryObject) trailer.getValue("Root")).getEntryIgnoreCase("Type").matchesName("catalog"));
		// Only document entries such as Root are kept; W, a field of the cross-reference stream,
		// is dropped, and the result is a plain dictionary.
		assertEquals(null, trailer.getEntryIgnoreCase("W"));
		assertTrue(!(trailer instanceof StreamObject));
	}

	/**
	 * Writes the trailer's objects and the trailer as PDFDocument does.
	 */
	static byte[] write(DictionaryObject trailer) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PdfOutputStream out = new PdfOutputStream(bytes);
		PdfWriter writer = new PdfWriter(out, 1, (StandardEncryption) PdfObject.resolve(trailer.getEntryIgnoreCase("Encrypt")));
		out.writeString("%PDF-1.4\n");
		trailer.writeChildren(writer);
		// The offset is taken after the objects are written, because startxref must point at the
		// "xref" keyword that starts here.
		long xref = out.getPosition();
		writer.getXrefTable().writeTo(out);
		// Size is set only after the table is written, once the writer has numbered the objects;
		// one more than the highest number also counts the free entry 0.
		trailer.put("Size", new IntegerObject(writer.getXrefTable().getHighestObjectNumber() + 1));
		out.writeString("trailer\n");
		trailer.writeTo(writer);
		out.writeString("\nstartxref\n" + xref + "\n%%EOF\n");
		out.close();
		return bytes.toByteArray();
	}

	/**
	 * The catalog holds the content stream both directly and through a reference in an array,
	 * beside a negative integer, a real, a literal string that needs escapes and a hex string, so
	 * the round trip covers each kind of object. The ID pair gives the encryption test its file
	 * identifier.
	 */
	private static DictionaryObject smallTrailer(String content) {
		StreamObject contents = new StreamObject();
		contents.setData(content.getBytes());
		DictionaryObject catalog = new DictionaryObject();
		catalog.put("Type", new NameObject("Catalog"));
		catalog.put("Contents", contents.getReference());
		ArrayObject numbers = new ArrayObject();
		numbers.add(new IntegerObject(-7));
		numbers.add(new RealObject(2.5));
		// The Java literal is "(a)", a backslash and a newline, all of which must be escaped
		// inside a PDF literal string.
		numbers.add(new StringObject("(a)\\\n".toCharArray()));
		numbers.add(new StringObject(new char[] { 0, 0xff, 0x80 }, StringObject.FORMAT_HEX));
		numbers.add(new ReferenceObject(contents));
		catalog.put("Numbers", numbers);

		DictionaryObject trailer = new DictionaryObject();
		trailer.put("Root", new ReferenceObject(catalog));
		ArrayObject id = new ArrayObject();
		id.add(new StringObject("0123456789abcdef".toCharArray()));
		id.add(new StringObject("0123456789abcdef".toCharArray()));
		trailer.put("ID", id);
		return trailer;
	}

	@Test
	public void writtenObjectsReadBackEqualAndTheOffsetsAreRight() throws Exception {
		DictionaryObject trailer = smallTrailer("BT (Hi) Tj ET");
		byte[] pdf = write(trailer);
		// a second save of the same objects writes them all again
		assertEquals(pdf.length, write(trailer).length);

		String text = new String(pdf, "ISO-8859-1");
		int xref = text.indexOf("xref\n");
		String[] lines = text.substring(xref).split("\n");
		// "0 3" means three entries from object 0: the free entry, the catalog and its content
		// stream.
		assertEquals("0 3", lines[1]);
		// lines[2] is the free entry, so object n's entry is lines[2 + n], and its first ten
		// characters are the offset where "n 0 obj" must start.
		for (int n = 1; n <= 2; n++)
			assertTrue(text.startsWith(n + " 0 obj", Integer.parseInt(lines[2 + n].substring(0, 10))));

		DictionaryObject read = TrailerReader.readTrailer(read(pdf), null);
		DictionaryObject catalog = (DictionaryObject) read.getValue("Root");
		ArrayObject numbers = (ArrayObject) catalog.getEntryIgnoreCase("Numbers");
		assertEquals(-7, CharUtil.toInt(numbers.get(0)));
		assertEquals(2.5, CharUtil.toDouble(numbers.get(1)), 0);
		assertEquals("(a)\\\n", ((StringObject) numbers.get(2)).getString());
		assertArrayEquals(new char[] { 0, 0xff, 0x80 }, ((StringObject) numbers.get(3)).getChars());
		// After reading, the array's reference and the catalog's Contents resolve to one stream
		// object.
		assertSame(catalog.getValue("Contents"), PdfObject.resolve(numbers.get(4)));
		assertEquals("BT (Hi) Tj ET", new String(((StreamObject) catalog.getValue("Contents")).getDecodedData()));
	}

	private static IPasswordHandler password(final String password) {
		return new IPasswordHandler() {
			public byte[] getPassword() {
				return password.getBytes();
			}
		};
	}

	@Test
	public void anEncryptedFileOpensWithTheUserOrOwnerPasswordOnly() throws Exception {
		DictionaryObject trailer = smallTrailer("0 0 1 rg 0 0 10 10 re f");
		// The first ID string feeds the key, so StandardEncryption gets the same chars the trailer
		// will carry.
		char[] id = ((StringObject) ((ArrayObject) trailer.getEntryIgnoreCase("ID")).get(0)).getChars();
		trailer.put("Encrypt", new ReferenceObject(new StandardEncryption("owner", "user", StandardEncryption.PERM_PRINT, id)));
		byte[] pdf = write(trailer);
		// The content operators must not appear as plain text in the file, which shows the stream
		// was written encrypted.
		assertTrue(new String(pdf, "ISO-8859-1").indexOf(" rg ") < 0);

		String[] passwords = { "user", "owner" };
		for (int i = 0; i < passwords.length; i++) {
			DictionaryObject read = TrailerReader.readTrailer(read(pdf), password(passwords[i]));
			StreamObject contents = (StreamObject) ((DictionaryObject) read.getValue("Root")).getValue("Contents");
			assertEquals("0 0 1 rg 0 0 10 10 re f", new String(contents.getDecodedData()));
			// Encrypt resolves to a StandardEncryption object, which write() hands to PdfWriter
			// for the re-save below.
			assertTrue(read.getValue("Encrypt") instanceof StandardEncryption);
			// saved again with the same key, it opens again
			read = TrailerReader.readTrailer(read(write(read)), password("user"));
			contents = (StreamObject) ((DictionaryObject) read.getValue("Root")).getValue("Contents");
			assertEquals("0 0 1 rg 0 0 10 10 re f", new String(contents.getDecodedData()));
		}

		try {
			TrailerReader.readTrailer(read(pdf), password("wrong"));
			fail();
		} catch (PDFException e) {
			assertEquals("Invalid password.", e.getMessage());
		}
		try {
			// With no handler at all, the reader stops with another message than for a wrong
			// password.
			TrailerReader.readTrailer(read(pdf), null);
			fail();
		} catch (PDFException e) {
			assertEquals("Document is protected.", e.getMessage());
		}
	}
}
