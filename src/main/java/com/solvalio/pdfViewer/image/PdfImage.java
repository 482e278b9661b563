/*
 * Builds an sRGB BufferedImage from a PDF image stream. Eight-bit images in an ICC color space are
 * converted in one step with ColorConvertOp; otherwise the raw bytes are unpacked with the
 * inherited readSamples, and decodeSamples visits each pixel through a SampleReader, optionally
 * remaps components through the Decode array and asks the color space for an RGB value. A given
 * ImageMask is applied last to an ARGB result.
 */
package com.solvalio.pdfViewer.image;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.parser.CharUtil;
import com.solvalio.pdf.objects.ArrayObject;
import com.solvalio.pdf.objects.StreamObject;
import com.solvalio.pdfViewer.colorspace.PdfColorSpace;
import com.solvalio.pdfViewer.colorspace.IccColorSpace;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class PdfImage extends ImageDecoder {

	private BufferedImage image;

	/**
	 * Takes samples from the given raster instead of the stream's decoded bytes; size, depth and
	 * Decode still come from the stream dictionary.
	 */
	public PdfImage(StreamObject stream, Raster raster, PdfColorSpace colorSpace, ImageMask imageMask) throws PDFException {
		int width = CharUtil.toInt(stream.getEntryIgnoreCase(WIDTH_KEY));
		int height = CharUtil.toInt(stream.getEntryIgnoreCase(HEIGHT_KEY));
		int bits = CharUtil.toInt(stream.getEntryIgnoreCase(BITS_KEY));

		decodeSamples(colorSpace, width, height, new RasterWrapper(raster), imageMask, parseDecode((ArrayObject) stream.getEntryIgnoreCase(DECODE_KEY)), bits);
	}

	public PdfImage(StreamObject stream, PdfColorSpace colorSpace, ImageMask imageMask) throws PDFException {

		int width = CharUtil.toInt(stream.getEntryIgnoreCase(WIDTH_KEY));
		int height = CharUtil.toInt(stream.getEntryIgnoreCase(HEIGHT_KEY));
		int bits = CharUtil.toInt(stream.getEntryIgnoreCase(BITS_KEY));

		byte[] rawData = stream.getDecodedData();

		if (colorSpace instanceof IccColorSpace && bits == 8) {
			IccColorSpace iccColorSpace = (IccColorSpace)colorSpace;

			// one band for each component of the profile: grey, RGB or CMYK
			int bands = iccColorSpace.getNumComponents();
			int[] offsets = new int[bands];
			for (int i = 0; i < bands; i++)
				offsets[i] = i;
			DataBufferByte dataBuffer = new DataBufferByte(rawData, rawData.length);
			// Bytes are interleaved by pixel: component i of pixel (x, y) sits at y*bands*width +
			// x*bands + i, so with 3 bands and width 4, pixel (1, 2) starts at byte 27.
			WritableRaster raster = Raster.createInterleavedRaster(dataBuffer, width, height, bands * width, bands, offsets, null);
			ColorConvertOp op = new ColorConvertOp(iccColorSpace.getColorSpace(), ColorSpace.getInstance(ColorSpace.CS_sRGB), null);
			WritableRaster rgbRaster = (WritableRaster) op.filter(raster, null);

			ComponentColorModel compmodel = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), new int[] { 8, 8, 8 }, false, false, ComponentColorModel.BITMASK, DataBuffer.TYPE_BYTE);
			image = new BufferedImage(compmodel, rgbRaster, false, null);

			if (imageMask != null) {
				// The converted image has no alpha band, so it is redrawn into an ARGB image whose
				// alpha the mask can overwrite.
				BufferedImage maskedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
				maskedImage.createGraphics().drawImage(image, 0, 0, null);
				imageMask.applyMask(maskedImage);

				image = maskedImage;
			}
		} else {
			int[][] samples = readSamples(rawData, width, height, colorSpace.getNumComponents(), bits);
			decodeSamples(colorSpace, width, height, new MatrixRaster(samples, width, colorSpace.getNumComponents()), imageMask,
					parseDecode((ArrayObject) stream.getEntryIgnoreCase(DECODE_KEY)), bits);
		}
	}

	/**
	 * Returns the Decode numbers in order, two per component, or null when there is no Decode
	 * array, which makes decodeSamples use toRGB directly.
	 */
	private double[] parseDecode(ArrayObject o) {
		if (o != null) {
			double[] decode = new double[o.size()];

			for (int i = 0; i < o.size(); i++) {
				decode[i] = CharUtil.toDouble(o.get(i));
			}

			return decode;
		}

		return null;
	}

	private void decodeSamples(PdfColorSpace colorSpace, int width, int height, SampleReader reader, ImageMask imageMask, double[] decode, int bpc) throws PDFException {
		int iw, ih;
		int i;
		int[] iz;
		int[] comps;
		float[] fz;

		// allocate line buffer
		iz = new int[width];

		// largest sample value for the bits per component
		int maxValue = (int) Math.pow(2, bpc) - 1;

		// allocate the component buffer
		comps = new int[reader.getComponentCount()];

		// create the destination image
		if (imageMask == null) {
			// Without a mask no alpha band is needed; the ARGB branch gives applyMask an alpha
			// raster to write.
			image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		} else {
			image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		}

		for (ih = 0; ih < height; ih++) {
			for (iw = 0; iw < width; iw++) {

				reader.readSamples(iw, ih, comps);

				if (decode != null) {

					fz = new float[comps.length];

					for (i = 0; i < comps.length; i++) {
						double xmin = decode[i * 2];
						double xmax = decode[(i * 2) + 1];

						// Maps a raw sample linearly onto the Decode range: with 8 bits and Decode
						// [1 0], sample 0 gives 1.0 and 255 gives 0.0; with 4 bits maxValue is 15,
						// so sample 5 over [0 1] gives 1/3.
						fz[i] = (float) (xmin + ((comps[i] * (xmax - xmin)) / maxValue));
					}

					iz[iw] = colorSpace.toColor(fz).getRGB();
				} else {
					// get the rgb value
					iz[iw] = colorSpace.toRGB(comps);
				}

			}

			// write the result
			image.setRGB(0, ih, width, 1, iz, 0, width);
		}

		// apply the image mask
		if (imageMask != null) {
			// Runs after every row is written, since range mode tests the final RGB values.
			imageMask.applyMask(image);
		}

	}

	public BufferedImage getImage() {
		return image;
	}
}
