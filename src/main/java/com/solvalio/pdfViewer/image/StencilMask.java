/*
 * Decodes a 1-bit stencil stream into an ARGB image that stays black and carries the stencil only
 * in its alpha band. Each scan line starts on a fresh byte and reads bits from the high bit down.
 */
package com.solvalio.pdfViewer.image;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.parser.CharUtil;
import com.solvalio.pdf.objects.ArrayObject;
import com.solvalio.pdf.objects.StreamObject;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

public class StencilMask extends ImageDecoder {
	private BufferedImage image;

	public StencilMask(StreamObject stream) throws PDFException {
		decodeBits(stream);
	}

	private void decodeBits(StreamObject stream) throws PDFException {
		int idx = 0;
		int mask;
		int lread;
		int pxData;
		boolean c;

		int bitsperComp = CharUtil.toInt(stream.getEntryIgnoreCase(BITS_KEY));
		if (bitsperComp != 1) {
			throw new PDFException("Invalid image mask: BitsPerComponent"); //$NON-NLS-1$
		}

		int x, y;
		int width = CharUtil.toInt(stream.getEntryIgnoreCase(WIDTH_KEY));
		int height = CharUtil.toInt(stream.getEntryIgnoreCase(HEIGHT_KEY));

		// By default a clear bit gives alpha 255 and a set bit gives 0; a Decode array starting
		// with 1 swaps the pair.
		int[] z = {0, 255};

		ArrayObject decode = (ArrayObject) stream.getEntryIgnoreCase(DECODE_KEY);

		if (decode != null && CharUtil.toInt(decode.get(0)) == 1) {
			z[0] = 255;
			z[1] = 0;
		}
		byte[] data = stream.getDecodedData();
		// Requires ceil(width / 8) bytes per row, e.g. width 10 and height 3 need 6 bytes, so the
		// reads below stay within data.
		checkMaskData(data, width, height);

		// create the destination image
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		WritableRaster raster = image.getAlphaRaster();

		// allocate line buffer
		int[] lineValues = new int[width];

		// read the bit data in
		for (y = 0; y < height; y++) {
			// each scan line starts at a new byte
			x = 0;
			mask = 0x80;
			lread = unsignedByte(data[idx]);

			// process a line
			while (x < width) {
				// read one sample

				pxData = z[0];
				c = ((lread & mask) == 0);
				if (c) {
					pxData = z[1];
				}

				// save the pixel data for now
				lineValues[x] = pxData;

				// increment to the next sample
				if (++x < width) {
					// The shift is skipped after a row's last sample, leaving the index on that
					// row's final byte for the step below.
					mask = mask >> 1;
					if (mask == 0) {
						mask = 0x80;
						idx++;
						lread = unsignedByte(data[idx]);
					}
				}
			}

			raster.setPixels(0, y, width, 1, lineValues);

			// increment to the next scan
			if (mask != 0) {
				// mask is never zero here, so the index always moves past the row's last byte,
				// including any unused padding bits.
				idx++;
			}
		}
	}

	public BufferedImage getImage() {
		return image;
	}

	private static void checkMaskData(byte[] data, int width, int height) throws PDFException {
		if (width <= 0 || height <= 0 || (long) width * height > Integer.MAX_VALUE) {
			throw new PDFException("Invalid image dimensions."); //$NON-NLS-1$
		}
		long rowBytes = ((long) width + 7) / 8;
		if (data == null || data.length < rowBytes * height) {
			throw new PDFException("Unexpected end of image."); //$NON-NLS-1$
		}
	}
}
