/*
 * Turns image streams into ImageDecoder objects. createImage resolves a reference and caches one
 * decoder per stream object. createImageFromDict serves inline images: it first copies their
 * abbreviated keys to full names and does not use the cache. decodeImage chooses the decoder in
 * this order: a true ImageMask gives a stencil mask; otherwise the colour space is resolved and an
 * optional mask is built. Then a DCT or JPX last filter sends the data to Image I/O, and the
 * colour space type selects among the remaining decoders.
 */
package com.solvalio.pdfViewer.image;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.ArrayObject;
import com.solvalio.pdf.objects.DictionaryObject;
import com.solvalio.pdf.objects.NameObject;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.ReferenceObject;
import com.solvalio.pdf.objects.StreamObject;
import com.solvalio.pdf.parser.CharUtil;
import com.solvalio.pdfViewer.colorspace.CalRGBColorSpace;
import com.solvalio.pdfViewer.colorspace.PdfColorSpace;
import com.solvalio.pdfViewer.colorspace.ColorSpaceFactory;
import com.solvalio.pdfViewer.colorspace.DeviceCMYKColorSpace;
import com.solvalio.pdfViewer.colorspace.DeviceGrayColorSpace;
import com.solvalio.pdfViewer.colorspace.DeviceRGBColorSpace;
import com.solvalio.pdfViewer.colorspace.IndexedColorSpace;
import com.solvalio.pdfViewer.colorspace.YcckColorSpace;
import com.solvalio.pdfViewer.content.PageRenderContext;
import org.w3c.dom.Node;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

public class ImageFactory {

	private final static String WIDTH_KEY = "width";
	private final static String HEIGHT_KEY = "height";
	private final static String MASK_KEY = "mask";
	private final static String IMAGE_MASK_KEY = "imagemask";
	private final static String BITS_PER_COMPONENT_KEY = "bitspercomponent";
	private final static String COLOR_SPACE_KEY = "colorspace";
	private final static String FILTER_KEY = "filter";
	private final static String DCT_DECODE_KEY = "dctdecode";
	private final static String DCT_ABBREV_KEY = "DCT";
	private final static String JPX_DECODE_KEY = "jpxdecode";
	private final static String DECODE_KEY = "decode";
	private final static String DECODE_PARMS_ABBREV_KEY = "DP";
	private final static String DECODE_PARMS_KEY = "DecodeParms";
		
	/**
	 * Maps a resolved stream object to its decoder and is kept for the factory's lifetime.
	 */
	private Hashtable cache;

	public ImageFactory() {
		cache = new Hashtable();
	}

	public ImageDecoder createImage(ReferenceObject reference, DictionaryObject res, PageRenderContext context) throws PDFException {
		// The cast throws ClassCastException if the reference does not resolve to a stream.
		StreamObject imgObj = (StreamObject) PdfObject.resolve(reference);
		
		ImageDecoder decoder = (ImageDecoder) cache.get(imgObj);
		if (decoder != null)
			return decoder;
		
		decoder = decodeImage(imgObj, res, context);
		// A failed decode throws before this put, so nothing is cached for that stream and a later
		// call tries again.
		cache.put(imgObj, decoder);
		return decoder;
	}

	private final static String COLOR_SPACE_ABBREV_KEY = "CS";
	private final static String BPC_ABBREV_KEY = "BPC";
	private final static String DECODE_ABBREV_KEY = "D";
	private final static String FILTER_ABBREV_KEY = "F";
	private final static String HEIGHT_ABBREV_KEY = "H";
	private final static String IMAGE_MASK_ABBREV_KEY = "IM";
	private final static String WIDTH_ABBREV_KEY = "W";

	/**
	 * The inline dictionary is changed in place, and its decoder is not cached.
	 */
	public ImageDecoder createImageFromDict(StreamObject dictionary, DictionaryObject res, PageRenderContext context) throws PDFException {
		//Expand the abbreviated keys of an inline image dictionary to their full names.
		copyEntry(dictionary, COLOR_SPACE_ABBREV_KEY, COLOR_SPACE_KEY);
		copyEntry(dictionary, BPC_ABBREV_KEY, BITS_PER_COMPONENT_KEY);
		copyEntry(dictionary, DECODE_ABBREV_KEY, DECODE_KEY);
		copyEntry(dictionary, FILTER_ABBREV_KEY, FILTER_KEY);
		copyEntry(dictionary, HEIGHT_ABBREV_KEY, HEIGHT_KEY);
		copyEntry(dictionary, IMAGE_MASK_ABBREV_KEY, IMAGE_MASK_KEY);
		copyEntry(dictionary, WIDTH_ABBREV_KEY, WIDTH_KEY);
		copyEntry(dictionary, DECODE_PARMS_ABBREV_KEY, DECODE_PARMS_KEY);

		return decodeImage(dictionary, res, context);
	}
	
	/**
	 * The full-name entry is replaced only when the abbreviated key is present; otherwise it stays
	 * as it was.
	 */
	private void copyEntry(StreamObject dict, String oldNameKey, String newNameKey) {
		if (dict.getEntryIgnoreCase(oldNameKey) != null)
			dict.put(newNameKey, dict.getEntryIgnoreCase(oldNameKey));
	}

	private ImageDecoder decodeImage(StreamObject imgObj, DictionaryObject res, PageRenderContext context) throws PDFException {

		// A true ImageMask returns before the colour space is read, so stencil masks need no
		// ColorSpace entry; an absent or false entry carries on.
		if (imgObj.getEntryIgnoreCase(IMAGE_MASK_KEY) != null && CharUtil.toBoolean(imgObj.getEntryIgnoreCase(IMAGE_MASK_KEY)))
			return new StencilMask(imgObj);
		
		// Resolving follows an indirect reference to the actual name or array.
		PdfObject space = PdfObject.resolve(imgObj.getEntryIgnoreCase(COLOR_SPACE_KEY));
		
		PdfColorSpace colorSpace = null;
		// Any resolved value other than a name or an array is rejected with a PDFException.
		if (space instanceof NameObject)
			colorSpace = ColorSpaceFactory.getColorSpace(((NameObject) space).getName(), res, context);
		else if (space instanceof ArrayObject)
			colorSpace = ColorSpaceFactory.parseColorSpace((ArrayObject) space, res, context);
		else
			throw new PDFException("Unsupported image color space.");
		
		ImageMask mask = null;
		// The presence of a Mask entry alone triggers an ImageMask built from the whole stream.
		if (imgObj.getEntryIgnoreCase(MASK_KEY) != null)
			mask = new ImageMask(imgObj);
		
		// The filter test comes before the colour space tests, so DCT or JPX data always goes
		// through Image I/O, whatever its colour space.
		if (imgObj.isLastFilter(DCT_DECODE_KEY) ||
			imgObj.isLastFilter(DCT_ABBREV_KEY)) {
			return decodeJpeg(imgObj, mask,colorSpace);
			
		} else if (imgObj.isLastFilter(JPX_DECODE_KEY)) {
			return decodeJpx(imgObj, mask,colorSpace);
			
		} else if (colorSpace instanceof DeviceRGBColorSpace) {
			return new RgbImage(imgObj, mask);
			
		} else if (colorSpace instanceof DeviceGrayColorSpace) {
			return new DecodeMapImage(imgObj, mask);
			
		} else if (colorSpace instanceof DeviceCMYKColorSpace) {
			return new PdfImage(imgObj, colorSpace, mask);
		
		} else if (colorSpace instanceof IndexedColorSpace) {
			return new IndexedImage(imgObj, colorSpace, mask);
		
		} else {
			// Any colour space not matched above, such as a CalRGB space without JPEG data, takes
			// the same general path as CMYK.
			return new PdfImage(imgObj, colorSpace, mask);
		}
	}

	// javax.imageio.ImageIO is reached through reflection.
	private ImageDecoder decodeJpx(StreamObject imgObj, ImageMask mask, PdfColorSpace cs) throws PDFException {
		try {
			Class imageio = Class.forName("javax.imageio.ImageIO");
			Class[] paramTypes = new Class[1];
			
			// The InputStream class is cached in a static field shared by all factories, so
			// Class.forName runs only on the first JPX decode.
			Class inputStream = cachedInputStreamClass;
			if (inputStream == null) {
				try {
					inputStream = Class.forName("java.io.InputStream");
				} catch (ClassNotFoundException e) {
					NoClassDefFoundError error = new NoClassDefFoundError(e.getMessage());
					throw error;
				}	
				cachedInputStreamClass = inputStream;
			}
			paramTypes[0] = inputStream;
			// Looks up the static ImageIO.read(InputStream) method; it is invoked with a null
			// target because it is static.
			Method readMethod = imageio.getMethod("read", paramTypes);
						
			byte[] jpegData = imgObj.getJpegData();
			ByteArrayInputStream in = new ByteArrayInputStream(jpegData);
			
			BufferedImage bufImage = (BufferedImage)readMethod.invoke(null, in);			
			if (bufImage == null)
				throw new PDFException("Need to install Java Image I/O Tools to support JPEG2000.");
			
			return new DecodedImage(bufImage);

		} catch (ClassNotFoundException x) { 
		} catch (NoSuchMethodException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
			// The message of the exception raised inside read becomes the PDFException message.
			throw new PDFException(e.getTargetException().getMessage());
		} catch (Throwable t) {
			//Catch NoClassDefFoundError
		}
		throw new PDFException("Need to install Java Image I/O to support JPEG2000.");
		}

	/**
	 * Stays null until the first JPX decode fills it.
	 */
	static Class cachedInputStreamClass;
	/**
	 * Uses the first registered JPEG reader. RGB, gray and CalRGB data take the reader's own
	 * colour conversion. CMYK data is read as a raw raster and handed to PdfImage with the chosen
	 * colour space. Other spaces fall back to read(0). The reader is disposed in the finally block
	 * even after a return. An IOException is printed and then reported as a PDFException.
	 */
	private ImageDecoder decodeJpeg(StreamObject imgObj, ImageMask mask, PdfColorSpace cs) throws PDFException {
		byte[] jpegBuff = imgObj.getJpegData();
		ImageReader decoder = (ImageReader) ImageIO.getImageReadersByFormatName("jpeg").next(); //$NON-NLS-1$
		
		try {
			decoder.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(jpegBuff)));

			if (cs instanceof DeviceRGBColorSpace ||
				cs instanceof DeviceGrayColorSpace ||
				cs instanceof CalRGBColorSpace)
				return new DecodedImage(decoder.read(0));
			
			if (cs instanceof DeviceCMYKColorSpace) {
				// readRaster returns the samples without colour conversion, so all four components
				// stay as stored.
				Raster r = decoder.readRaster(0, null); 
				// DCTDecode filter (JPEG): if there is no Adobe APP14 segment, 4 component colours are assumed to be YCCK; if there is such
				// a segment, its transform identifies the particular colour transform:
				// 0 = CMYK, 1 = YCbCr, 2 = YCCK. 
				
				// Check the Adobe marker's transform
				Node markers = decoder.getImageMetadata(0).getAsTree("javax_imageio_jpeg_image_1.0"); //$NON-NLS-1$
				// In the javax_imageio_jpeg_image_1.0 tree the last child of the root is the
				// marker sequence, and its children are the individual markers.
				for (Node n = markers.getLastChild().getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n.getNodeName().equals("app14Adobe")) { //$NON-NLS-1$
						Node transform = n.getAttributes().getNamedItem("transform"); //$NON-NLS-1$
						// Only the value "2" switches to YCCK; any other value, or no APP14 node,
						// leaves cs as the CMYK space.
						if (transform != null && transform.getNodeValue().equals("2")) { //$NON-NLS-1$
							cs = new YcckColorSpace();
						}
					}
				}
				return new PdfImage(imgObj, r, cs, null);
			}	
			
			return new DecodedImage(decoder.read(0));
		} catch (IOException x) {
			x.printStackTrace();
		} finally {
			decoder.dispose();
		}
		throw new PDFException("Error decoding JPEG image.");
	}
}
