package com.solvalio.pdfProcess.export;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.IntegerObject;
import com.solvalio.pdf.objects.NameObject;
import com.solvalio.pdf.objects.RealObject;
import com.solvalio.pdf.objects.StreamObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * A StreamObject holding a PDF sound object. The audio parameters are stored
 * as entries of the stream dictionary, and the samples are stored big-endian
 * and Flate-compressed.
 */
public class SoundStreamObject extends StreamObject {
	/**
	 * Create a new SoundStreamObject from the provided audio input stream.
	 * The samples are converted to big-endian if necessary.
	 * 
	 * @param audioStream The input stream of audio data to be stored.
	 * @throws PDFException if the audio encoding is not supported or the
	 *            stream cannot be read.
	 */
	public SoundStreamObject(AudioInputStream audioStream) throws PDFException {
		// The dictionary built below follows the PDF sound object keys: R rate, C channels, B bits
		// per sample, E encoding.
		super();
		
		AudioFormat format = audioStream.getFormat();
		
		// store the sound type name
		put("Type", new NameObject("Sound"));
		
		// capture the audio parameters
		put("R", new RealObject(format.getSampleRate()));
		put("C", new IntegerObject(format.getChannels()));
		put("B", new IntegerObject(format.getSampleSizeInBits()));
		
		// determine the encoding type
		if (format.getEncoding().equals(AudioFormat.Encoding.ALAW))
			put("E", new NameObject("ALaw"));
		else if (format.getEncoding().equals(AudioFormat.Encoding.ULAW))
			put("E", new NameObject("muLaw"));
		else if (format.getEncoding().equals(AudioFormat.Encoding.PCM_SIGNED))
			put("E", new NameObject("Signed"));
		else if (format.getEncoding().equals(AudioFormat.Encoding.PCM_UNSIGNED))
			put("E", new NameObject("Raw"));
		else
			throw new PDFException("Unsupported audio format: " + format.getEncoding());
		
		// ensure that the encoding is big endian, if necessary
		if (!format.isBigEndian()) {
			// Same encoding, rate and frame layout as the source, with only the byte order changed
			// to big-endian.
			AudioFormat newFormat = new AudioFormat(format.getEncoding(), 
					format.getSampleRate(), 
					format.getSampleSizeInBits(), 
					format.getChannels(), 
					format.getFrameSize(), 
					format.getFrameRate(), 
					true);
			// Throws IllegalArgumentException, not PDFException, if the system has no converter
			// for this format.
			audioStream = AudioSystem.getAudioInputStream(newFormat, audioStream);
		}
		
		try {
			ByteArrayOutputStream compressedStream = new ByteArrayOutputStream();
			DeflaterOutputStream stream = new DeflaterOutputStream(compressedStream);
			// One frame per read; reading stops at the first short or -1 read, so a trailing
			// partial frame is dropped.
			byte[] buffer = new byte[format.getFrameSize()];
			int bytesRead = audioStream.read(buffer);
			while (bytesRead == buffer.length) {
				stream.write(buffer);
				bytesRead = audioStream.read(buffer);
			}
			// finish() flushes the deflater so the byte array holds a complete zlib stream before
			// it is stored.
			stream.finish();
			this.setData(compressedStream.toByteArray());
			put("Filter", new NameObject("FlateDecode"));
		} catch (IOException e) {
			throw new PDFException("Error reading from input stream.");
		}
		
	}
}
