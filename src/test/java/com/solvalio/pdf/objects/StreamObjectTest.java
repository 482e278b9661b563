package com.solvalio.pdf.objects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solvalio.pdf.PDFException;

import java.io.ByteArrayOutputStream;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;

public class StreamObjectTest {
	private static StreamObject stream(byte[] data, PdfObject filter, DictionaryObject parms) {
		StreamObject stream = new StreamObject();
		stream.setData(data);
		stream.put("Filter", filter);
		if (parms != null)
			stream.put("DecodeParms", parms);
		return stream;
	}

	private static DictionaryObject parms(String[] keys, int[] values) {
		DictionaryObject parms = new DictionaryObject();
		for (int i = 0; i < keys.length; i++)
			parms.put(keys[i], new IntegerObject(values[i]));
		return parms;
	}

	private static byte[] bytes(int[] values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < values.length; i++)
			b[i] = (byte) values[i];
		return b;
	}

	/**
	 * LZW codes of 9 bits, most significant bit first: clear table, one literal code per byte,
	 * end of data. The bytes must not repeat a pair, so no table entry is used.
	 */
	private static byte[] lzwLiterals(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int bits = 0, count = 0;
		// i = -1 emits the clear code 256, and i = data.length emits the end code 257.
		for (int i = -1; i <= data.length; i++) {
			int code = i < 0 ? 256 : i == data.length ? 257 : data[i] & 0xFF;
			// Codes pile up in bits. Every full 8 bits are written out, high bits first, and only
			// the low byte of each write counts.
			bits = (bits << 9) | code;
			for (count += 9; count >= 8; count -= 8)
				out.write(bits >> (count - 8));
		}
		// The last partial byte is padded with zero bits. For 3 data bytes, 5 codes make 45 bits,
		// written as 6 bytes.
		out.write(bits << (8 - count));
		return out.toByteArray();
	}

	public static byte[] deflate(byte[] data) throws Exception {
		ByteArrayOutputStream deflated = new ByteArrayOutputStream();
		DeflaterOutputStream dos = new DeflaterOutputStream(deflated);
		dos.write(data);
		dos.close();
		return deflated.toByteArray();
	}

	@Test
	public void decodesFlateAscii85RunLengthAndAnArrayOfFilters() throws Exception {
		// DeflaterOutputStream writes the zlib format that FlateDecode reads.
		assertEquals("BT /F1 12 Tf (Hello) Tj ET", new String(stream(deflate("BT /F1 12 Tf (Hello) Tj ET".getBytes()),
				new NameObject("FlateDecode"), null).getDecodedData()));

		// "9jqo^" is ASCII85 for "Man "
		assertArrayEquals("Man ".getBytes(), stream("9jqo^~>".getBytes(), new NameObject("A85"), null).getDecodedData());

		// a literal run of 3 bytes, then 'x' repeated 3 times, then the end marker
		byte[] runLength = { 2, 'a', 'b', 'c', (byte) 254, 'x', (byte) 128 };
		// A length byte n from 0 to 127 copies the next n + 1 bytes. A length byte from 129 to 255
		// repeats the next byte 257 - n times, so 254 repeats 'x' 3 times.
		assertEquals("abcxxx", new String(stream(runLength, new NameObject("RunLengthDecode"), null).getDecodedData()));

		ArrayObject filters = new ArrayObject();
		filters.add(new NameObject("FlateDecode"));
		filters.add(new NameObject("RL"));
		// Filters are undone in array order: Flate first, then run length. "RL" is accepted as the
		// short name.
		assertEquals("abcxxx", new String(stream(deflate(runLength), filters, null).getDecodedData()));
	}

	@Test
	public void decodesLzwWithAndWithoutAPredictorFromDecodeParms() throws Exception {
		// the example of the PDF reference: "-----A---B" with early change
		byte[] example = bytes(new int[] { 0x80, 0x0B, 0x60, 0x50, 0x22, 0x0C, 0x0C, 0x85, 0x01 });
		// The example's codes switch to 10 bits one code early, so this checks the early change
		// width switch.
		assertEquals("-----A---B", new String(stream(example, new NameObject("LZWDecode"), null).getDecodedData()));

		// two rows of 3 gray bytes, PNG Sub then Up
		byte[] png = { 1, 10, 5, 5, 2, 1, 2, 3 };
		String[] keys = { "Predictor", "Columns" };
		// Predictor 12 means PNG rows, each led by a filter byte. Row 1 uses Sub (1): 10, 10+5,
		// 15+5 gives 10 15 20. Row 2 uses Up (2): 10+1, 15+2, 20+3 gives 11 17 23.
		StreamObject s = stream(lzwLiterals(png), new NameObject("LZWDecode"), parms(keys, new int[] { 12, 3 }));
		assertArrayEquals(new byte[] { 10, 15, 20, 11, 17, 23 }, s.getDecodedData());

		// TIFF differencing, two colors a pixel
		byte[] tiff = { 1, 2, 3, 4, 5, 6 };
		String[] tiffKeys = { "Predictor", "Columns", "Colors" };
		// TIFF predictor 2 with 2 colors adds to each sample the same component of the pixel
		// before it. 1 2, then 3+1 4+2, then 5+4 6+6 gives 1 2 4 6 9 12.
		s = stream(lzwLiterals(tiff), new NameObject("LZW"), parms(tiffKeys, new int[] { 2, 3, 2 }));
		assertArrayEquals(new byte[] { 1, 2, 4, 6, 9, 12 }, s.getDecodedData());
	}

	@Test
	public void decodesCcittFax() throws Exception {
		// one row of 8 pixels in 1-D (K 0): white 2 "0111", black 4 "011", white 2 "0111"
		String[] keys = { "K", "Columns", "Rows" };
		// 0x76 0xE0 is 0111 0110 1110 0000: white 2, black 4, white 2, then padding. White comes
		// out as 1 bits, so the row is 11000011, which is 0xC3.
		StreamObject s = stream(new byte[] { 0x76, (byte) 0xE0 }, new NameObject("CCITTFaxDecode"), parms(keys, new int[] { 0, 8, 1 }));
		assertArrayEquals(new byte[] { (byte) 0xC3 }, s.getDecodedData());

		// Group 4 (K -1): two all-white rows, each a single vertical-0 code
		s = stream(new byte[] { (byte) 0xC0 }, new NameObject("CCF"), parms(keys, new int[] { -1, 8, 2 }));
		// 0xC0 is 1100 0000: each '1' is one vertical-0 code, and each codes a full row copied
		// from the all-white row before it.
		assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xFF }, s.getDecodedData());
	}

	@Test
	public void refusesAnUnknownFilterAndABrokenStream() {
		try {
			// A filter name that is not decoded must throw, not pass the bytes through.
			stream(new byte[] { 1, 2 }, new NameObject("JBIG2Decode"), null).getDecodedData();
			fail();
		} catch (PDFException e) {
			assertEquals("Unsupported filter: JBIG2Decode", e.getMessage());
		}
		try {
			stream("not deflated".getBytes(), new NameObject("FlateDecode"), null).getDecodedData();
			fail();
		} catch (PDFException e) {
			assertEquals("Error decoding stream.", e.getMessage());
		}
	}
}
