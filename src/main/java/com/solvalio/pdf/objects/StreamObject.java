package com.solvalio.pdf.objects;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.filter.ASCII85Decoder;
import com.solvalio.pdf.filter.CcittFaxDecoder;
import com.solvalio.pdf.filter.DecodeParams;
import com.solvalio.pdf.filter.LzwDecoder;
import com.solvalio.pdf.filter.RunLengthDecoder;
import com.solvalio.pdf.parser.ByteBuffer;
import com.solvalio.pdf.parser.CharUtil;
import com.solvalio.pdf.parser.PdfWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.zip.DataFormatException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

/**
 * A dictionary plus the stored bytes; filters are applied only by getDecodedData and getJpegData,
 * and encryption only to the copy that is written.
 */
public class StreamObject extends DictionaryObject {
	// keys
	private final static String FILTER_KEY = "filter";

	// filters
	private final static String FLATE_DECODE = "flatedecode";
	/**
	 * The short names are the inline image forms; all names are compared with CharUtil.namesMatch.
	 */
	private final static String FLATE_DECODE_ABBR = "Fl";
	private final static String ASCII85_DECODE = "ascii85decode";
	private final static String ASCII85_DECODE_ABBR = "A85";
	private final static String DCT_DECODE = "dctdecode";
	private final static String JPX_DECODE = "jpxdecode";
	private final static String LZW_DECODE = "lzwdecode";
	private final static String LZW_DECODE_ABBR = "LZW";

	private final static String CCITT_FAX_DECODE = "ccittfaxdecode";
	private final static String CCITT_FAX_DECODE_ABBR = "CCF";

	private final static String RUN_LENGTH_DECODE = "RunLengthDecode";
	private final static String RUN_LENGTH_DECODE_ABBR = "RL";

	// predictor keys
	private final static String PREDICTOR_KEY = "Predictor";
	private final static String COLUMNS_KEY = "Columns";
	private final static String COLORS_KEY = "Colors";
	private final static String BITS_PER_COMPONENT_KEY = "BitsPerComponent";

	// CCITT decode params keywords
	private final static String K_KEY = "k";
	private final static String END_OF_LINE_KEY = "endofline";
	private final static String ENCODED_BYTE_ALIGN_KEY = "encodedbytealign";
	private final static String ROWS_KEY = "rows";
	private final static String END_OF_BLOCK_KEY = "endofblock";
	private final static String BLACK_IS_1_KEY = "blackis1";
	private final static String DAMAGED_ROWS_KEY = "damagedrowsbeforeerror";
	private final static String DECODE_PARMS_KEY = "decodeparms";

	protected byte[] data;
	/**
	 * Number and generation for applyTransform; writing uses objectNumber from PdfObject instead.
	 */
	protected int number;
	protected int generation;

	/**
	 * Set the object number and generation that applyTransform decrypts with.
	 */
	public void setReference(int number, int generation) {
		this.number = number;
		this.generation = generation;
	}

	/**
	 * Share the entries of a dictionary with this stream.
	 */
	public void setDictionary(DictionaryObject dictionary) {
		// The stream and the dictionary hold the same tables afterwards; copyFrom gives the stream
		// its own.
		entries = dictionary.entries;
		lowerCaseEntries = dictionary.lowerCaseEntries;
	}

	/**
	 * Create a stream by copying the entries from a dictionary.
	 */
	public void copyFrom(DictionaryObject dictionary) {
		// The tables are new, but their values are the same objects.
		entries = new Hashtable(dictionary.entries);
		lowerCaseEntries = new Hashtable(dictionary.lowerCaseEntries);
	}

	/**
	 * Set the raw stream data.
	 */
	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * Apply transformation to the stream.
	 */
	public void applyTransform(StandardEncryption transform) {
		if (transform != null)
			data = transform.encryptData(number, generation, data);
	}

	/**
	 * Get the JPEG image data from this stream.
	 */
	public byte[] getJpegData() throws PDFException{

		// is the given object a JPEG stream?
		PdfObject filter = getEntryIgnoreCase(FILTER_KEY);
		// A single DCT or JPX filter: the stored data already is the image.
		if (filter != null && (filter.matchesName(DCT_DECODE) || filter.matchesName(JPX_DECODE)))
			return data;

		// is it an array of filters?
		if (filter instanceof ArrayObject) {
			// if so, begin with the filter data
			ArrayObject filterArray = (ArrayObject) filter;
			byte[] jpegData = data;

			// Filters before the first image filter are decoded in order; the result is still
			// encoded by that image filter.
			for (int i = 0; i < filterArray.size(); i++) {
				// if this filter is JPEG, return the data
				NameObject filterName = (NameObject) filterArray.get(i);
				ArrayObject dParmsArray = (ArrayObject) getValue(DECODE_PARMS_KEY);

				if (filterName.matchesName(DCT_DECODE) || filterName.matchesName(JPX_DECODE))
					return jpegData;

				// look up any decode parameters
				DictionaryObject dParms = null;
				// DecodeParms entries are matched to filters by index; a missing or non-dictionary
				// entry means no parameters.
				if (dParmsArray != null && resolve(dParmsArray.get(i)) instanceof DictionaryObject)
					dParms = (DictionaryObject) resolve(dParmsArray.get(i));

				// decode the data using the current filter
				jpegData = applyFilter(filterName.getName(), jpegData, dParms);
			}

			// The filter array holds no image filter.
			throw new PDFException("Not a JPEG stream.");
		}

		throw new PDFException("Not a JPEG stream.");
	}

	public boolean isLastFilter(String expected) throws PDFException{
		PdfObject filter = getEntryIgnoreCase(FILTER_KEY);

		if (filter == null)
			return false;

		if (filter instanceof ArrayObject) {
			ArrayObject filterArray = (ArrayObject) filter;
			return filterArray.get(filterArray.size() - 1).matchesName(expected);
		} else if (filter instanceof NameObject)
			return filter.matchesName(expected);
		else
			throw new PDFException("Invalid stream filter.");
	}

	/**
	 * Get the stream data with all filters applied.
	 */
	public byte[] getDecodedData() throws PDFException{
		// With no Filter entry the stored array itself is returned.
		byte[] decodedData = data;
		PdfObject filter = getEntryIgnoreCase(FILTER_KEY);

		// check for valid filter type
		if (filter != null) {
			// is it an array of filters?
			if (filter instanceof ArrayObject) {
				// if so, begin with the filter data
				ArrayObject filterArray = (ArrayObject) filter;
				ArrayObject dParmsArray = (ArrayObject) getValue(DECODE_PARMS_KEY);

				for (int i = 0; i < filterArray.size(); i++) {
					NameObject filterName = (NameObject) filterArray.get(i);

					// look up any decode parameters
					DictionaryObject dParms = null;
					if (dParmsArray != null && resolve(dParmsArray.get(i)) instanceof DictionaryObject)
						dParms = (DictionaryObject) resolve(dParmsArray.get(i));

					// decode the data using the current filter
					decodedData = applyFilter(filterName.getName(), decodedData, dParms);
				}
			} else if (filter instanceof NameObject) {
				NameObject filterName = (NameObject) filter;
				// With a single filter, DecodeParms must be a dictionary or absent.
				DictionaryObject dParms = (DictionaryObject) getValue(DECODE_PARMS_KEY);
				decodedData = applyFilter(filterName.getName(), decodedData, dParms);
			} else
				throw new PDFException("Invalid stream filter.");
		}

		return decodedData;
	}

	/**
	 * Decode the stream using the given filter name.
	 */
	private byte[] applyFilter(String filterName, byte[] inputData, DictionaryObject dParms)
			throws PDFException {

		// Flate output also goes through decodePredictor, so a predictor in DecodeParms is undone.
		if (CharUtil.namesMatch(filterName, FLATE_DECODE)
				|| CharUtil.namesMatch(filterName, FLATE_DECODE_ABBR))
			return decodePredictor(inflate(inputData), dParms, false);
		else if (CharUtil.namesMatch(filterName, ASCII85_DECODE)
				|| CharUtil.namesMatch(filterName, ASCII85_DECODE_ABBR))
			return new ASCII85Decoder().decode(inputData);
		else if (CharUtil.namesMatch(filterName, LZW_DECODE)
				|| CharUtil.namesMatch(filterName, LZW_DECODE_ABBR))
			return decodePredictor(inputData, dParms, true);
		else if (CharUtil.namesMatch(filterName, CCITT_FAX_DECODE)
				|| CharUtil.namesMatch(filterName, CCITT_FAX_DECODE_ABBR))
			return decodeCcittFax(inputData, dParms);
		else if (CharUtil.namesMatch(filterName, RUN_LENGTH_DECODE)
				|| CharUtil.namesMatch(filterName, RUN_LENGTH_DECODE_ABBR))
			return decodeRunLength(inputData);
		else
			throw new PDFException("Unsupported filter: " + filterName);
	}

	/**
	 * Decode data using the CCITT Fax filter.
	 */
	private byte[] decodeCcittFax(byte[] inputData, DictionaryObject dParms)
			throws PDFException {
		// set up decode params
		DecodeParams params = new DecodeParams();

		// stream dictionary parameters
		if (getEntryIgnoreCase("width") != null)
			params.put("Width", getEntryIgnoreCase(
					"width").toJavaObject());
		if (getEntryIgnoreCase("height") != null)
			params.put("Height", getEntryIgnoreCase(
					"height").toJavaObject());

		// decode parameters dictionary
		if (dParms != null) {
			// DecodeParms keys are matched ignoring case and renamed to the names DecodeParams
			// takes, e.g. EndOfBlock becomes DoRTC.
			if (dParms.getEntryIgnoreCase(COLUMNS_KEY) != null)
				params.put("Cols", dParms.getEntryIgnoreCase(
						COLUMNS_KEY).toJavaObject());
			if (dParms.getEntryIgnoreCase(ROWS_KEY) != null)
				params.put("Rows", dParms.getEntryIgnoreCase(
						ROWS_KEY).toJavaObject());
			if (dParms.getEntryIgnoreCase(K_KEY) != null)
				params.put("K", dParms.getEntryIgnoreCase(
						K_KEY).toJavaObject());
			if (dParms.getEntryIgnoreCase(DAMAGED_ROWS_KEY) != null)
				params.put("DamagedRowsBeforeError", dParms
						.getEntryIgnoreCase(DAMAGED_ROWS_KEY)
						.toJavaObject());
			if (dParms.getEntryIgnoreCase(ENCODED_BYTE_ALIGN_KEY) != null)
				params.put("ByteAlign", dParms
						.getEntryIgnoreCase(ENCODED_BYTE_ALIGN_KEY)
						.toJavaObject());
			if (dParms.getEntryIgnoreCase(END_OF_LINE_KEY) != null)
				params.put("DoEOL", dParms
						.getEntryIgnoreCase(END_OF_LINE_KEY).toJavaObject());
			if (dParms.getEntryIgnoreCase(BLACK_IS_1_KEY) != null)
				params.put("BlackIs1", dParms
						.getEntryIgnoreCase(BLACK_IS_1_KEY).toJavaObject());
			if (dParms.getEntryIgnoreCase(END_OF_BLOCK_KEY) != null)
				params.put("DoRTC", dParms
						.getEntryIgnoreCase(END_OF_BLOCK_KEY)
						.toJavaObject());
		}

		// decode the data
		ByteArrayInputStream is = new ByteArrayInputStream(inputData);
		CcittFaxDecoder decoder = new CcittFaxDecoder(is, params);

		// read the data
		ByteBuffer buffer = new ByteBuffer(102400);

		// Reads until the decoder returns -1.
		for (int c = decoder.read(); c != -1; c = decoder.read())
			buffer.writeByte((byte) c);

		return buffer.toByteArray();
	}

	/**
	 * Decode the data using the LZW filter, or only undo the predictor of inflated data.
	 */
	private byte[] decodePredictor(byte[] inputData, DictionaryObject dParms, boolean lzw) throws PDFException {
		// Defaults when DecodeParms or a key is missing: no predictor, one column, one colour, 8
		// bits per component; earlyValue is always 1.
		int predictor = 1;
		int columns = 1;
		int colors = 1;
		int bitsPerComponent = 8;
		int earlyValue = 1;

		// set decode values
		if (dParms != null) {
			if (dParms.getEntryIgnoreCase(PREDICTOR_KEY) != null)
				predictor = CharUtil.toInt(dParms.getEntryIgnoreCase(PREDICTOR_KEY));
			if (dParms.getEntryIgnoreCase(COLUMNS_KEY) != null)
				columns = CharUtil.toInt(dParms.getEntryIgnoreCase(COLUMNS_KEY));
			if (dParms.getEntryIgnoreCase(COLORS_KEY) != null)
				colors = CharUtil.toInt(dParms.getEntryIgnoreCase(COLORS_KEY));
			if (dParms.getEntryIgnoreCase(BITS_PER_COMPONENT_KEY) != null)
				bitsPerComponent = CharUtil.toInt(dParms.getEntryIgnoreCase(BITS_PER_COMPONENT_KEY));
		}

		// decode the LZW data with the predictor settings
		LzwDecoder decoder = new LzwDecoder(inputData, predictor, columns, colors,
				bitsPerComponent, earlyValue);
		// For Flate the data is already inflated, so only the predictor is undone with these
		// settings.
		if (!lzw)
			return decoder.undoPredictor(inputData);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		for (int c = decoder.read(); c != -1; c = decoder.read())
			buffer.write(c);

		return buffer.toByteArray();
	}

	/**
	 * Decode the data using the Run-Length filter.
	 */
	private byte[] decodeRunLength(byte[] inputData) {
		RunLengthDecoder decoder = new RunLengthDecoder();
		return decoder.decode(inputData);
	}

	/**
	 * Use the Deflate algorithm to inflate the given data.
	 */
	private byte[] inflate(byte[] inputData) throws PDFException {
		// if the data is 0 or 1 byte in length, we're done
		if (inputData.length <= 1)
			return inputData;

		// create inflater object
		Inflater inflater = new Inflater();

		// set inflater to use data as input
		inflater.setInput(inputData);

		// create output buffer
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		// allocate buffering space for data.
		byte[] buf = new byte[512];

		// The loop ends at the first call that doesn't fill the 512-byte buffer; inflate returns 0
		// when it needs more input or has finished.
		try {
			int nInflated;
			// Keep reading while we have data
			do {
				nInflated = inflater.inflate(buf);
				if (nInflated > 0)
					buffer.write(buf, 0, nInflated);
			} while (nInflated == buf.length);

			buffer.close();

			return buffer.toByteArray();
		} catch (DataFormatException ex) {
			// Corrupt deflate data surfaces as a PDFException without the cause.
			throw new PDFException("Error decoding stream.");
		} catch (IOException ex) {
			throw new PDFException("Error decoding stream.");
		}

	}

	/**
	 * @see com.solvalio.pdf.objects.PdfObject#writeTo(com.solvalio.pdf.parser.PdfWriter)
	 */
	public void writeTo(PdfWriter writer)
	throws IOException, PDFException
	{
		// Length comes from the unencrypted data; RC4 keeps the length, so it still matches the
		// bytes written.
		put("Length", new IntegerObject(data.length));
		super.writeTo(writer);

		writer.getStream().writeString("\nstream\n");

		// check if stream should be encrypted
		byte[] encryptedData = applyEncryption(writer.getEncryption());
		// data itself stays unencrypted; only the returned copy is.
		writer.getStream().write(encryptedData);
		
		writer.getStream().writeString("\nendstream");
	}

	public byte[] applyEncryption(StandardEncryption enc) {
		// Uses the number assigned at write time and generation 0, matching the 0 in the obj
		// header.
		if (enc != null)
			return enc.encryptData(objectNumber, 0, data);
		else
			return data;
	}

	public ReferenceObject getReference() {
		// The reference holds this stream directly; its number is given out only when the stream
		// is written.
		return new ReferenceObject(this);
	}
	
	public int getNumber(){
		return number;
	}
	
	/**
	 * begin adds the q operator in front and end adds Q after; each call decodes, wraps and
	 * Flate-encodes the whole stream again.
	 */
	public void begin() throws PDFException{
		wrap("q\n", "");
	}
	
	public void end() throws PDFException{
		wrap("", "\nQ\n");
	}

	/**
	 * Puts the text before and after the decoded data and stores the result Flate encoded.
	 */
	private void wrap(String before, String after) throws PDFException{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DeflaterOutputStream dos = new DeflaterOutputStream(bos);
		
		try {
			dos.write(before.getBytes());
			dos.write(getDecodedData());
			dos.write(after.getBytes());
			// finish flushes the deflater; without it the bytes taken next would be incomplete.
			dos.finish();
			data = bos.toByteArray();
			dos.close();
			bos.close();
			
			put("Length", new IntegerObject(data.length));
			// The old Filter is replaced by the single FlateDecode the data now has.
			put("Filter", new NameObject("FlateDecode"));
			
		} catch (IOException e) {
			throw new PDFException("Error encoding stream.");
		}
	}

}
