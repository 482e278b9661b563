package com.solvalio.pdfViewer.function;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.ArrayObject;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.StreamObject;
import com.solvalio.pdf.parser.CharUtil;

/**
 * A sampled PDF function is an implementation of part of the
 * <CODE>PdfFunction</CODE> class. It provides a way to define complex functions
 * by providing sampled values for specific argument values.
 */
public class SampledFunction extends PdfFunction {
	/**
	 * The number of samples in each dimension of the sampled function's domain.
	 */
	private int[] sampleSizes;

	/**
	 * The maximum value that can be returned by a single sample taken of the
	 * function.
	 */
	private int maxSampleValue;

	/**
	 * The number of bits per sample, which also indicates the number of bits
	 * required to represent each value in the sample table.
	 */
	private int bitsPerSample;

	/**
	 * The degree by which the sample values are interpolated to obtain value
	 * estimations. Defaults to 1.
	 */
	private int order;

	/**
	 * An array that specifies the linear mapping of input values into the
	 * domain of the function's sample table.
	 */
	private float[][] encode;

	/**
	 * An array that specifies the linear mapping of sample values into the
	 * range appropriate for the function's output values.
	 */
	private float[][] decode;

	/**
	 * The stream data containing all the sample data.
	 */
	private byte[] samples;
	private static final String SIZE_KEY = "Size"; //$NON-NLS-1$
	private static final String BITS_PER_SAMPLE_KEY = "BitsPerSample"; //$NON-NLS-1$
	private static final String ORDER_KEY = "Order"; //$NON-NLS-1$
	private static final String ENCODE_KEY = "Encode"; //$NON-NLS-1$
	private static final String DECODE_KEY = "Decode"; //$NON-NLS-1$

	/**
	 * Constructs a PDF Sampled function by extracting the necessary parameters
	 * from the supplied <CODE>StreamObject</CODE>.
	 * 
	 * @param stream
	 *            The incoming stream contains the parameters of this PDF
	 *            function and the sample data.
	 * @throws PDFException
	 */
	public SampledFunction(StreamObject stream) throws PDFException {
		super(stream);

		// Get the samples from the stream.
		samples = stream.getDecodedData();

		// Size
		ArrayObject size = (ArrayObject) PdfObject.resolve(stream.getEntryIgnoreCase(SIZE_KEY));

		sampleSizes = new int[size.size()];

		for (int i = 0; i < size.size(); i++) {
			sampleSizes[i] = CharUtil.toInt(size.get(i));
		}

		// BitsPerSample
		bitsPerSample = CharUtil.toInt(stream.getEntryIgnoreCase(BITS_PER_SAMPLE_KEY));

		// For example, 8 bits gives 255 and 4 bits gives 15.
		maxSampleValue = (int) Math.pow(2, bitsPerSample) - 1;

		// Order (optional)
		if (stream.getEntryIgnoreCase(ORDER_KEY) != null)
			order = CharUtil.toInt(stream.getEntryIgnoreCase(ORDER_KEY));
		else
			order = 1;

		// Encode (optional)
		ArrayObject encodeArray = (ArrayObject) PdfObject.resolve(stream.getEntryIgnoreCase(ENCODE_KEY));

		encode = parsePairs(encodeArray);

		if (encode == null) {
			// The default value for encode is [0 size(0)-1 0 size(1)-1...].
			encode = new float[sampleSizes.length][2];

			// For example, Size [11 2] gives encode {{0, 10}, {0, 1}}.
			for (int j = 0; j < sampleSizes.length; j++) {
				encode[j][0] = 0;
				encode[j][1] = sampleSizes[j] - 1;
			}
		}

		// Decode (optional)
		ArrayObject decodeArray = (ArrayObject) PdfObject.resolve(stream.getEntryIgnoreCase(DECODE_KEY));

		decode = parsePairs(decodeArray);

		if (decode == null) {
			// The default value for decode is the range of the function.
			decode = range;
		}
	}

	/**
	 * Gets a linearly interpolated value for an assumed linear relation between
	 * two pairs of values.
	 */
	protected float interpolate(float x, float xmin, float xmax, float rmin, float rmax) {
		// Divides by xmax - xmin, so equal bounds give an infinite or NaN float. For example, x =
		// 0.5 mapped from [0, 1] onto [0, 10] gives 5.
		return (x - xmin) * (rmax - rmin) / (xmax - xmin) + rmin;
	}

	/**
	 * Evaluates this PDF function at the given input values.
	 * 
	 * @param input
	 *            The input values specifying the desired color.
	 * @return The output values of this function when given the provided input.
	 */
	@Override
	public float[] evaluate(float[] input) {
		float clipped[] = new float[input.length];

		/*
		 * Clip the input so that it doesn't go beyond the bounds of the domain.
		 * Encode the input values so that they represent indexes into the
		 * sample table.
		 */
		for (int i = 0; i < input.length; i++) {
			clipped[i] = Math.min(Math.max(input[i], domain[i][0]), domain[i][1]);

			/*
			 * Encode the input value so that it stays within the bounds of the
			 * indexes of the sample table.
			 */
			clipped[i] = interpolate(clipped[i], domain[i][0], domain[i][1], encode[i][0], encode[i][1]);

			// Keeps each encoded input a valid index into its own dimension.
			clipped[i] = Math.min(Math.max(clipped[i], 0), sampleSizes[i] - 1);
		}

		/*
		 * Compute the sample index from the encoded input values, each taken down to a whole
		 * sample; the first input varies fastest.
		 */
		double index = (int) clipped[0];
		double stride = 1;

		// Each input is truncated to a whole sample. For example, Size [11 2] with encoded inputs
		// 5.7 and 1 gives index 5 + 1 * 11 = 16.
		for (int i = 1; i < input.length; i++) {
			stride *= sampleSizes[i - 1];
			index += (int) clipped[i] * stride;
		}

		/*
		 * Multiply the index by the range length to compensate for
		 * multi-output functions.
		 */
		index *= range.length;

		// For example, index 16 with 3 outputs is sample 48. At 4 bits per sample that is bit 192,
		// which is byte 24, bit 0.
		int startByte = (int) index * bitsPerSample / 8;
		int startBit = (int) index * bitsPerSample % 8;

		float[] result = new float[range.length];

		for (int i = 0; i < range.length; i++) {
			// All outputs of one table entry are stored next to each other, in order.
			result[i] = readSample(startByte, startBit);

			// Decode the values.
			result[i] = interpolate(result[i], 0, maxSampleValue, decode[i][0], decode[i][1]);

			/*
			 * Finally we must clip the new values to the length specified by the
			 * range.
			 */
			result[i] = Math.min(Math.max(result[i], range[i][0]), range[i][1]);

			// Moves past the sample just read. For example, bit 4 plus 4 bits is byte + 1, bit 0.
			startBit = startBit + bitsPerSample;
			startByte += startBit / 8;
			startBit = startBit % 8;
		}

		return result;
	}

	private long readSample(int byteIndex, int bitIndex) {
		// Whole-byte fast path. An index outside the data reads as 0.
		if (bitsPerSample == 8) {
			if (byteIndex < 0 || byteIndex >= samples.length)
				return 0;

			// Since we cannot represent an unsigned byte as a signed byte.
			return (long) (0x00FF & samples[byteIndex]);
		}

		// Bits are read most significant first. For example, bitIndex 3 starts at mask 0x10.
		int bitMask = 0x00000080 >> bitIndex;

		long val = 0;

		for (int bit = 0; bit < bitsPerSample; bit++) {
			val = val << 1;

			// Bits past the end of the data count as 0.
			if (byteIndex >= 0 && byteIndex < samples.length && (samples[byteIndex] & bitMask) > 0) {
				val += 1;
			}

			bitMask = bitMask >> 1;

			// Moves to the first bit of the next byte once the current byte is used up.
			if (bitMask == 0) {
				bitMask = 0x00000080;
				byteIndex++;
			}
		}

		return val;
	}
}
