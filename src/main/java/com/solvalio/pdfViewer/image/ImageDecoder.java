package com.solvalio.pdfViewer.image;

import com.solvalio.pdf.PDFException;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

/**
 * Base for image decoders: turns packed sample data, whose scan lines each start on a byte
 * boundary, into rasters or per-pixel sample arrays.
 */
public abstract class ImageDecoder {

	protected static final String FILTER_KEY = "filter"; //$NON-NLS-1$
	protected static final String DCT_FILTER = "dctdecode"; //$NON-NLS-1$

	/**
	 * bits per component for the image
	 */
	protected static final String BITS_KEY = "bitspercomponent"; //$NON-NLS-1$

	/**
	 * the colorspace for the image
	 */
	protected static final String COLORSPACE_KEY = "colorspace"; //$NON-NLS-1$

	/**
	 * Device RGB colorspace
	 */
	protected static final String DEVICE_RGB = "devicergb"; //$NON-NLS-1$

	/**
	 * width of the image
	 */
	static protected final String WIDTH_KEY = "width"; //$NON-NLS-1$

	/**
	 * height of the image
	 */
	static protected final String HEIGHT_KEY = "height"; //$NON-NLS-1$

	static protected final String DECODE_KEY = "decode"; //$NON-NLS-1$

	public abstract BufferedImage getImage();

	/**
	 * Utility method to unpack bits in a buffer from a packed value into a pdf pixel
	 */
	public void unpackSamples(WritableRaster raster, byte[] data, int comps, int bpc) throws PDFException {
		// The check guarantees at least one byte and a full set of scan lines, so the decoders
		// below can read the first byte before their loops.
		checkSampleData(data, raster.getWidth(), raster.getHeight(), comps, bpc);
		// Depths of 1 and 8 have their own paths; every other depth goes through the generic bit
		// reader.
		if (bpc == 1) {
			unpack1Bit(raster, data, comps);
		} else if (bpc == 8) {
			unpack8Bit(raster, data, comps);
		} else {
			unpackBits(raster, data, comps, bpc);
		}
	}

	/**
	 * Read samples
	 */
	public int[][] readSamples(byte[] data, int width, int height, int comps, int bpc) throws PDFException {
		checkSampleData(data, width, height, comps, bpc);
		if (bpc == 1) {
			return read1Bit(data, width, height, comps);
		} else if (bpc == 8) {
			return read8BitSamples(data, width, height, comps);
		} else {
			return readBits(data, width, height, comps, bpc);
		}
	}

	/**
	 * Method to unpack 8-bit values.
	 */
	private void unpack8Bit(WritableRaster raster, byte[] data, int comps) {
		int iw, ih, sz;
		int idx;

		for (ih = 0; ih < raster.getHeight(); ih++) {
			// Each row takes width * comps bytes, so with width 3 and comps 3 the second row
			// starts at byte 9 and its third pixel at byte 15.
			sz = ih * (raster.getWidth() * comps);
			for (iw = 0; iw < raster.getWidth(); iw++) {
				idx = sz + (iw * comps);

				for (int i = 0; i < comps; i++) {
					raster.setSample(iw, ih, i, unsignedByte(data[idx + i]));
				}
			}
		}
	}

	/**
	 * Method to sample 8-bit values.
	 */
	private int[][] read8BitSamples(byte[] data, int width, int height, int comps) {
		int iw, ih;
		// One entry per pixel, indexed y * width + x, each holding that pixel's comps values.
		int[][] samples = new int[(width * height)][comps];

		for (ih = 0; ih < height; ih++) {
			for (iw = 0; iw < width; iw++) {
				int idx = ih * (width * comps) + iw * comps;
				int iSample = ih * width + iw;
				for (int i = 0; i < comps; i++) {
					samples[iSample][i] = unsignedByte(data[idx + i]);
				}
			}
		}

		return samples;
	}

	/**
	 * private method to unpack values with bit lengths other than 1 or 8
	 */
	private void unpackBits(WritableRaster raster, byte[] data, int comps, int bpc) throws PDFException {
		int idx = 0;
		boolean done = false;
		int bits = 0;
		int mask = 0x80;
		int lread = 0;
		int iw, ih;
		int pxData;
		// Scales samples to 0..255. With bpc 4, maxGray is 15: sample 15 gives 255 and sample 7
		// gives 119.
		double maxGray = Math.pow(2, bpc) - 1;

		// read the bit data in

		idx = 0;
		lread = unsignedByte(data[idx]);
		for (ih = 0; ih < raster.getHeight(); ih++) {
			// process a line
			for (iw = 0; iw < raster.getWidth(); iw++) {
				// read samples
				for (int ii = 0; ii < comps; ii++) {
					pxData = 0;
					for (int ibit = 0; ibit < bpc; ibit++) {
						// done is only set once the pointer has moved past the last byte, so a
						// sample ending exactly on the final bit does not throw.
						if (done) {
							throw new PDFException("Unexpected end of image."); //$NON-NLS-1$
						}
						pxData = pxData << 1;
						// bits counts the bits already used in the byte, which moves the masked
						// bit down to bit 0. With mask 0x20, bits is 2 and the shift is 5.
						pxData |= (lread & mask) >> (7 - bits++);
						mask = mask >> 1;
						if (mask == 0) {
							mask = 0x80;
							bits = 0;
							if (++idx < data.length) {
								lread = unsignedByte(data[idx]);
							} else {
								done = true;
							}
						}
					}

					pxData = (int) ((pxData / maxGray) * 255.0);
					raster.setSample(iw, ih, ii, pxData);
				}
			}

			// increment to the next scan
			if (mask != 128) {
				mask = 128;
				bits = 0;
				if (++idx < data.length) {
					lread = unsignedByte(data[idx]);
				} else {
					done = true;
				}
			}
		}
	}

	/**
	 * private method to create samples with bit lengths other than 1 or 8
	 */
	private int[][] readBits(byte[] data, int width, int height, int comps, int bpc) throws PDFException {
		int idx = 0;
		boolean done = false;
		int bits = 0;
		int mask = 0x80;
		int lread = 0;
		int iw, ih;
		int pxData;
		int[][] samples = new int[width * height][comps];

		idx = 0;
		lread = unsignedByte(data[idx]);
		for (ih = 0; ih < height; ih++) {
			for (iw = 0; iw < width; iw++) {
				// read samples
				for (int ii = 0; ii < comps; ii++) {
					pxData = 0;
					for (int ibit = 0; ibit < bpc; ibit++) {
						if (done) {
							throw new PDFException("Unexpected end of image."); //$NON-NLS-1$
						}
						pxData = pxData << 1;
						pxData |= (lread & mask) >> (7 - bits++);
						mask = mask >> 1;
						if (mask == 0) {
							mask = 0x80;
							bits = 0;
							if (++idx < data.length) {
								lread = unsignedByte(data[idx]);
							} else {
								done = true;
							}
						}
					}

					// Raw values from 0 to 2^bpc - 1 are kept here, unlike unpackBits, which
					// scales them to 0..255.
					samples[ih * width + iw][ii] = pxData;
				}
			}

			// increment to the next scan
			if (mask != 128) {
				mask = 128;
				bits = 0;
				if (++idx < data.length) {
					lread = unsignedByte(data[idx]);
				} else {
					done = true;
				}
			}
		}

		return samples;

	}

	/**
	 * private method to unpack values with bit lengths of 1.
	 */
	private void unpack1Bit(WritableRaster raster, byte[] data, int comps) throws PDFException {
		int idx = 0;
		boolean done = false;
		int mask = 0x80;
		int lread = 0;
		int iw, ih;
		boolean c;
		int bits = 0;

		// read the bit data in

		idx = 0;
		lread = unsignedByte(data[idx]);
		for (ih = 0; ih < raster.getHeight(); ih++) {
			// process a line
			for (iw = 0; iw < raster.getWidth(); iw++) {
				if (done) {
					throw new PDFException("Unexpected end of image."); //$NON-NLS-1$
				}

				for (int k = 0; k < comps; k++) {
					// read one sample
					c = ((lread & mask) >> (7 - bits++)) == 0;
					if (c) {
						raster.setSample(iw, ih, k, 0);
					} else {
						raster.setSample(iw, ih, k, 255);
					}

					mask = mask >> 1;
					if (mask == 0) {
						mask = 0x80;
						bits = 0;
						if (++idx < data.length) {
							lread = unsignedByte(data[idx]);
						} else {
							done = true;
						}
					}
				}
			}

			// increment to the next scan
			if (mask != 128) {
				mask = 128;
				bits = 0;
				if (++idx < data.length) {
					lread = unsignedByte(data[idx]);
				} else {
					done = true;
				}
			}
		}
	}

	/**
	 * private method to sample values with bit lengths of 1.
	 */
	private int[][] read1Bit(byte[] data, int width, int height, int comps) throws PDFException {
		int idx = 0;
		boolean done = false;
		int mask = 0x80;
		int lread = 0;
		int iw, ih;
		int bits = 0;
		int[][] samples = new int[width * height][comps];

		// read the bit data in

		idx = 0;
		lread = unsignedByte(data[idx]);
		for (ih = 0; ih < height; ih++) {
			// process a line
			for (iw = 0; iw < width; iw++) {
				if (done) {
					throw new PDFException("Unexpected end of image."); //$NON-NLS-1$
				}

				int iSample = ih * width + iw;
				for (int k = 0; k < comps; k++) {
					// read one sample
					int c = ((lread & mask) >> (7 - bits++));
					samples[iSample][k] = c;

					mask = mask >> 1;
					if (mask == 0) {
						mask = 0x80;
						bits = 0;
						if (++idx < data.length) {
							lread = unsignedByte(data[idx]);
						} else {
							done = true;
						}
					}
				}
			}

			// increment to the next scan
			if (mask != 128) {
				mask = 128;
				bits = 0;
				if (++idx < data.length) {
					lread = unsignedByte(data[idx]);
				} else {
					done = true;
				}
			}
		}

		return samples;
	}

	protected int unsignedByte(byte b) {
		// Masking maps Java's signed -128..127 to 0..255.
		return 0x000000FF & b;
	}

	/**
	 * Checks the image dimensions and that the data holds every scan line.
	 */
	private static void checkSampleData(byte[] data, int width, int height, int comps, int bpc) throws PDFException {
		// The long product catches int overflow in width * height, which sizes the sample arrays.
		if (width <= 0 || height <= 0 || (long) width * height > Integer.MAX_VALUE) {
			throw new PDFException("Invalid image dimensions."); //$NON-NLS-1$
		}
		// Bits per row are rounded up to whole bytes. Width 10, comps 1 and bpc 1 give 10 bits, so
		// 2 bytes per row.
		long rowBytes = ((long) width * comps * bpc + 7) / 8;
		// At least one byte is required because the decoders read data[0] before looping.
		long needed = Math.max(1L, rowBytes * height);
		if (data == null || data.length < needed) {
			throw new PDFException("Unexpected end of image."); //$NON-NLS-1$
		}
	}
}
