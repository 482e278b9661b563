package com.solvalio.pdfViewer.image;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.StreamObject;
import com.solvalio.pdf.parser.CharUtil;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * DeviceRGB image with three samples per pixel.
 */
public class RgbImage extends ImageDecoder {

	private BufferedImage image;
	
	public RgbImage(StreamObject imgObj, ImageMask mask) throws PDFException {
		int width = CharUtil.toInt(imgObj.getEntryIgnoreCase("width"));
		int height = CharUtil.toInt(imgObj.getEntryIgnoreCase("height"));
		int bitsPerSample = CharUtil.toInt(imgObj.getEntryIgnoreCase("bitspercomponent"));
		
		byte[] data = imgObj.getDecodedData();

		if (bitsPerSample == 8) {
			// Creating a buffered image from the decompressed data depending on //
			// the mask.                                                         //
			// If there is no mask image consists of 8 bit rgb color channels.   //
			// If there is a mask image consists of 8 bit rgb + alpha channels   //
			
			DataBufferByte buffer = new DataBufferByte(data, data.length);			
			// Wraps data without copying, with a row stride of width * 3. Example: width 10 gives
			// 30 bytes per row, so data needs at least width * height * 3 bytes.
			WritableRaster raster = Raster.createInterleavedRaster(buffer, 
					width, height, width * 3, 3, new int[]{0, 1, 2}, null);
			
			ColorSpace space = ColorSpace.getInstance(ColorSpace.CS_sRGB);
			ColorModel cm = new ComponentColorModel(space, 
					new int[]{8, 8, 8}, 
					false, false, 
					Transparency.BITMASK, DataBuffer.TYPE_BYTE);
			
			image = new BufferedImage(cm, raster, false, null);
							
			// Copied into ARGB because the mask writes alpha, which this colour model lacks.
			if (mask != null) {
				BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
				img.createGraphics().drawImage(image, 0, 0, null);
				mask.applyMask(img);
				
				image = img;
			}
			
		} else {		
			// For other bit depths, the samples are unpacked into an RGB raster. //
				
			if (mask == null) {
				image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
				unpackSamples(image.getRaster(), data, 3, bitsPerSample);							
			} else { 

				// Created as ARGB from the start, so the mask is applied in place with no extra
				// copy.
				image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
				unpackSamples(image.getRaster(), data, 3, bitsPerSample);
				mask.applyMask(image);
			}
			
		}
	}

	public BufferedImage getImage() {
		return image;
	}

}
