/*
 * Builds a palette image whose decoded samples are indices into the colour model taken from an
 * IndexedColorSpace. The packed raster is copied into a TYPE_BYTE_INDEXED image. With a mask, the
 * image is redrawn into an ARGB copy that receives the mask and replaces it.
 */
package com.solvalio.pdfViewer.image;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.StreamObject;
import com.solvalio.pdf.parser.CharUtil;
import com.solvalio.pdfViewer.colorspace.PdfColorSpace;
import com.solvalio.pdfViewer.colorspace.IndexedColorSpace;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class IndexedImage extends ImageDecoder {

	private BufferedImage image;
	
	public IndexedImage(StreamObject imgObj, PdfColorSpace cs, ImageMask mask) throws PDFException {
		int width = CharUtil.toInt(imgObj.getEntryIgnoreCase("width"));
		int height = CharUtil.toInt(imgObj.getEntryIgnoreCase("height"));
		int bits = CharUtil.toInt(imgObj.getEntryIgnoreCase("bitspercomponent"));
			
		// The cast requires an IndexedColorSpace; ImageFactory creates this class only for that
		// colour space.
		IndexedColorSpace ics = (IndexedColorSpace) cs;
							
		IndexColorModel icm = ics.getColorModel();
		byte[] data = imgObj.getDecodedData();
		// Each index takes bits bits and each row starts on a byte boundary; with 4 bits, one byte
		// holds two pixel indices.
		WritableRaster r = Raster.createPackedRaster(new DataBufferByte(data, data.length), width, height, bits, null);
		image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED, icm);
		image.setData(r);
		
		// The indexed image has no alpha band, so it is drawn into an ARGB image for the mask to
		// set alpha.
		if (mask != null) {
			BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			img.createGraphics().drawImage(image, 0, 0, null);
			mask.applyMask(img);
			image = img;
		}
		
		
		
	}

	public BufferedImage getImage() {
		return image;
	}

}
