/*
 * Converts an AWT image into an image XObject stream and returns a reference to it. PixelGrabber
 * reads the pixels as default-RGB ints, three bytes a pixel go through a Deflater, and the
 * dictionary entries record the size, colour space, bit depth and filter needed to decode them.
 * Alpha is dropped, so transparent pixels keep whatever colour bits they hold.
 */
package com.solvalio.pdfProcess.impl;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.IntegerObject;
import com.solvalio.pdf.objects.NameObject;
import com.solvalio.pdf.objects.ReferenceObject;
import com.solvalio.pdf.objects.StreamObject;
import com.solvalio.pdfProcess.PDFDocument;

import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;

/**
 * Turns an image into an image XObject: 8-bit DeviceRGB samples, Flate compressed.
 */
public class ImageConverter {
	private Image image;

	/**
	 * @param compression 0 for Flate, the only one written
	 * @param quality not used by Flate
	 */
	public ImageConverter(PDFDocument document, Image image, int compression, float quality) {
		this.image = image;
	}

	public ReferenceObject createReference() throws PDFException {
		// -1, -1 grabs the whole image, and forceRGB true makes getPixels return ARGB ints.
		PixelGrabber grabber = new PixelGrabber(image, 0, 0, -1, -1, true);
		try {
			// grabPixels blocks until the pixels are delivered; an abort or error returns false
			// and both that and an interrupt end in PDFException.
			if (!grabber.grabPixels())
				throw new PDFException("Unable to read the image."); //$NON-NLS-1$
		} catch (InterruptedException e) {
			throw new PDFException("Unable to read the image."); //$NON-NLS-1$
		}

		int width = grabber.getWidth();
		int height = grabber.getHeight();
		int[] pixels = (int[]) grabber.getPixels();

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DeflaterOutputStream out = new DeflaterOutputStream(bytes);
		try {
			for (int i = 0; i < pixels.length; i++) {
				// write(int) keeps only the low 8 bits, so the shifts give red, green and blue and
				// the alpha byte is never written: 0xFF336699 becomes 33 66 99.
				out.write(pixels[i] >> 16);
				out.write(pixels[i] >> 8);
				out.write(pixels[i]);
			}
			// Closing finishes the deflate stream, so the bytes are complete before toByteArray
			// reads them.
			out.close();
		} catch (IOException e) {
			throw new PDFException("Error encoding image."); //$NON-NLS-1$
		}

		StreamObject stream = new StreamObject();
		stream.put("Type", new NameObject("XObject")); //$NON-NLS-1$ //$NON-NLS-2$
		stream.put("Subtype", new NameObject("Image")); //$NON-NLS-1$ //$NON-NLS-2$
		stream.put("Width", new IntegerObject(width)); //$NON-NLS-1$
		stream.put("Height", new IntegerObject(height)); //$NON-NLS-1$
		stream.put("ColorSpace", new NameObject("DeviceRGB")); //$NON-NLS-1$ //$NON-NLS-2$
		stream.put("BitsPerComponent", new IntegerObject(8)); //$NON-NLS-1$
		stream.put("Filter", new NameObject("FlateDecode")); //$NON-NLS-1$ //$NON-NLS-2$
		// Samples are row by row from the top, width × height × 3 bytes before compression.
		stream.setData(bytes.toByteArray());
		return stream.getReference();
	}
}
