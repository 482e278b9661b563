/*
 * Turns the "mask" entry of an image stream into transparency for an already decoded image. The
 * constructor picks a mode from the entry's type: an array gives per-component ranges, and a
 * stream gives a 1-bit stencil that is scaled to the image's size when loaded. applyMask then
 * writes the image's alpha band, either by testing each pixel's RGB against the ranges or by
 * copying the prepared stencil raster.
 */
package com.solvalio.pdfViewer.image;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.parser.CharUtil;
import com.solvalio.pdf.objects.ArrayObject;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.StreamObject;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class ImageMask {
	private static final String MASK_KEY = "mask"; //$NON-NLS-1$
	private static final String BITS_KEY = "bitspercomponent"; //$NON-NLS-1$
	private static final String WIDTH_KEY = "width"; //$NON-NLS-1$
	private static final String HEIGHT_KEY = "height"; //$NON-NLS-1$

	/**
	 * Lower and upper bounds, one entry per min/max pair, filled only in range mode.
	 */
	private int[] maxComponents;
	private int[] minComponents;
	/**
	 * Grey raster at the image's width and height whose values become alpha; set only in stencil
	 * mode.
	 */
	private WritableRaster maskRaster;

	private static final int MODE_RANGE = 0;
	private static final int MODE_STENCIL = 1;

	private int mode;

	public ImageMask(StreamObject stream) throws PDFException {
		PdfObject o = PdfObject.resolve(stream.getEntryIgnoreCase(MASK_KEY));

		if (o != null) {
			if (o instanceof ArrayObject) {
				mode = MODE_RANGE;
				loadRanges((ArrayObject) o);
			} else if (o instanceof StreamObject) {
				mode = MODE_STENCIL;
				loadStencil(stream, (StreamObject) o);
			} else {
				throw new PDFException("Invalid image mask."); //$NON-NLS-1$
			}
		}
	}

	private void loadStencil(StreamObject stream, StreamObject maskStream) throws PDFException {
		int bits = CharUtil.toInt(maskStream.getEntryIgnoreCase(BITS_KEY));
		if (bits != 1) {
			throw new PDFException("Invalid image mask: BitsPerComponent"); //$NON-NLS-1$
		}

		int width = CharUtil.toInt(stream.getEntryIgnoreCase(WIDTH_KEY));
		int height = CharUtil.toInt(stream.getEntryIgnoreCase(HEIGHT_KEY));
		// the mask has its own size, and is scaled to the image's below
		int maskWidth = CharUtil.toInt(maskStream.getEntryIgnoreCase(WIDTH_KEY));
		int maskHeight = CharUtil.toInt(maskStream.getEntryIgnoreCase(HEIGHT_KEY));

		byte[] dat = maskStream.getDecodedData();

		DataBufferByte dataBuffer = new DataBufferByte(dat, dat.length);
		WritableRaster raster = Raster.createPackedRaster(dataBuffer, maskWidth, maskHeight, 1, null);

		// Index 0 maps to white and index 1 to black, so after drawing into the grey image a clear
		// mask bit gives 255 (opaque) and a set bit gives 0 (transparent).
		byte[] r = new byte[] { (byte) 0xff, (byte) 0x00 };
		byte[] g = new byte[] { (byte) 0xff, (byte) 0x00 };
		byte[] b = new byte[] { (byte) 0xff, (byte) 0x00 };

		IndexColorModel colorModel = new IndexColorModel(1, 2, r, g, b);
		BufferedImage image = new BufferedImage(colorModel, raster, false, null);
		BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
		// Drawing at the target size scales the mask to the image, e.g. a 2x2 mask over a 4x4
		// image covers each mask bit with a 2x2 block.
		bi.createGraphics().drawImage(image, 0, 0, width, height, null);

		maskRaster = bi.getRaster();
	}

	private void loadRanges(ArrayObject o) {
		// Six numbers give three pairs; an odd trailing number is dropped by the integer division.
		minComponents = new int[o.size() / 2];
		maxComponents = new int[o.size() / 2];

		for (int i = 0; i < minComponents.length; i++) {
			minComponents[i] = CharUtil.toInt(o.get(i * 2));
			maxComponents[i] = CharUtil.toInt(o.get((i * 2) + 1));
		}
	}

	public void applyMask(BufferedImage im) {
		WritableRaster wr = im.getAlphaRaster();

		if (mode == MODE_RANGE) {
			int r, g, b, iRGB;
			// a grey image's mask has one pair, which all three components are held to
			int gi = minComponents.length > 1 ? 1 : 0;
			int bi = minComponents.length > 2 ? 2 : 0;

			int[] alpha = new int[im.getWidth()];
			for (int y = 0; y < im.getHeight(); y++) {
				for (int x = 0; x < im.getWidth(); x++) {
					iRGB = im.getRGB(x, y);

					r = (iRGB & 0xff0000) >> 16;
					g = (iRGB & 0xff00) >> 8;
					b = iRGB & 0xff;

					// A pixel whose red, green and blue all fall inside their ranges becomes fully
					// transparent, e.g. with the single pair 0..20, RGB (10,16,20) gets alpha 0
					// and (10,16,21) gets 255.
					if (minComponents[0] <= r && minComponents[gi] <= g && minComponents[bi] <= b && maxComponents[0] >= r && maxComponents[gi] >= g
							&& maxComponents[bi] >= b) {
						alpha[x] = 0;
					} else {
						alpha[x] = 255;
					}

				}

				wr.setSamples(0, y, im.getWidth(), 1, 0, alpha);
			}
		} else {
			// Copies the stencil values over the alpha band, starting at the origin.
			wr.setRect(maskRaster);
		}
	}
}
