package com.solvalio.pdf.filter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base of the decoders that read their source through an input buffer and hand out what each
 * decode() call leaves in the output buffer, between outputPos and outputEnd.
 */
public abstract class BaseFilterDecoder extends InputStream {
	private InputStream source;

	protected byte[] inputBuffer;
	protected int bufferPos;
	protected int bufferLength;

	protected byte[] outputBuffer;
	protected int outputPos;
	protected int outputEnd;

	protected boolean endOfData;
	protected DecodeParams parameters;
	protected IOException pendingException;

	/**
	 * Both buffers are sized once here, though a subclass may replace outputBuffer later. A null
	 * params becomes an empty DecodeParams, so parameters is never null.
	 */
	public BaseFilterDecoder(InputStream in, int inBufSize, int ifl, int outSize, DecodeParams params) {
		source = in;
		inputBuffer = new byte[inBufSize];
		outputBuffer = new byte[outSize];
		parameters = params != null ? params : new DecodeParams();
	}

	/**
	 * Reads the next piece of the source into the input buffer; false at the end of the input
	 * or on a read error, which is kept in pendingException.
	 */
	protected boolean fillBuffer() {
		try {
			int n = source.read(inputBuffer, 0, inputBuffer.length);
			bufferPos = 0;
			// A read of -1 at the end of input leaves bufferLength at 0 rather than negative.
			bufferLength = n > 0 ? n : 0;
			return n > 0;
		} catch (IOException e) {
			pendingException = e;
			return false;
		}
	}

	/**
	 * Decodes the next piece of output into outputBuffer, from outputPos to outputEnd.
	 */
	public abstract void decode();

	public int read() {
		// Loops because one decode() call may produce no bytes. It stops at the end of data or
		// after a kept read error; read() returns -1 then and never rethrows the error.
		while (outputPos >= outputEnd) {
			if (endOfData || pendingException != null)
				return -1;
			outputPos = outputEnd = 0;
			decode();
		}
		// Masked so that bytes 0x80 to 0xFF come back as 128 to 255, keeping -1 for the end of the
		// stream.
		return outputBuffer[outputPos++] & 0xFF;
	}

	public void close() throws IOException {
		source.close();
	}
}
