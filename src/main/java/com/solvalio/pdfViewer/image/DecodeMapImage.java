/*
 * Builds a grayscale palette image from an image stream's width, height, bits per component and
 * optional Decode array. Each sample value is mapped to a gray level through a palette. The
 * decoded stream bytes are wrapped in a packed raster and copied into a TYPE_BYTE_INDEXED image.
 * When a mask is given, that image is redrawn into an ARGB copy, the mask is applied to the copy,
 * and the copy replaces it.
 */
package com.solvalio.pdfViewer.image;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.ArrayObject;
import com.solvalio.pdf.objects.StreamObject;
import com.solvalio.pdf.parser.CharUtil;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class DecodeMapImage extends ImageDecoder {

	/**
	 * Uses the same table for red, green and blue, so every index maps to a gray; getTransparency
	 * reports BITMASK whatever the palette holds.
	 */
	private static class DecodeColorModel extends IndexColorModel {
		public DecodeColorModel(int bits, int size, byte[] gray) {
			super(bits, size, gray, gray, gray);
		}

		public int getTransparency() {
			return BITMASK;
		}
	}

	private BufferedImage image;
	
	public DecodeMapImage(StreamObject imgObj, ImageMask mask) throws PDFException {
		int width = CharUtil.toInt(imgObj.getEntryIgnoreCase("width"));
		int height = CharUtil.toInt(imgObj.getEntryIgnoreCase("height"));
		int bits = CharUtil.toInt(imgObj.getEntryIgnoreCase("bitspercomponent"));
		
	 	// By default sample 0 is black and the top sample is white. Only the first two Decode
	 	// entries are read; a one-entry array leaves the second default in place.
	 	double[] decode = new double[]{0.0, 1.0};
		if(imgObj.getEntryIgnoreCase("decode")!=null){
			ArrayObject idecode = (ArrayObject) imgObj.getEntryIgnoreCase("decode");
			for (int i = 0; i < idecode.size() && i < decode.length; i++) {
				decode[i] = CharUtil.toDouble(idecode.get(i));
			}
		}
		
		byte[] data = imgObj.getDecodedData();
		IndexColorModel icm = buildColorModel(bits, decode);
		// Each row of the packed raster starts on a byte boundary, and each pixel takes bits bits;
		// with 1 bit, one byte holds eight pixels.
		WritableRaster r = Raster.createPackedRaster(new DataBufferByte(data, data.length), width, height, bits, null);		
		image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED, icm);
		image.setData(r);
		
		
		if (mask != null) {
			// Redrawn into an ARGB image because the indexed image has no alpha band for the mask
			// to write.
			BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			img.createGraphics().drawImage(image, 0, 0, null);
			mask.applyMask(img);
			image = img;
		}
	}

	private IndexColorModel buildColorModel(int bitsPerComponent, double[] decode) {
		// Example: 8 bits gives 256 palette entries, 1 bit gives 2.
		int size = (int) Math.pow(2, bitsPerComponent);
		byte[] gray = new byte[size];
		
		for (int i = 0; i < gray.length; i++) {
			// Example: with 2 bits and Decode [0 1], i=1 gives 1/3*255 = 85; with Decode [1 0],
			// i=0 gives 255 and i=3 gives 0, which inverts the image.
			gray[i] = (byte)((decode[0] + ((double)i / (double)(gray.length - 1)) * (decode[1] - decode[0])) * 255);
		}
		return new DecodeColorModel(bitsPerComponent, size, gray);
	}

	public BufferedImage getImage() {
		return image;
	}
}
