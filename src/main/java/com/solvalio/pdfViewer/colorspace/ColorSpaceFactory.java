package com.solvalio.pdfViewer.colorspace;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.ArrayObject;
import com.solvalio.pdf.objects.DictionaryObject;
import com.solvalio.pdf.objects.NameObject;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.StreamObject;
import com.solvalio.pdf.objects.StringObject;
import com.solvalio.pdf.parser.CharUtil;
import com.solvalio.pdfViewer.content.PageRenderContext;
import com.solvalio.pdfViewer.function.PdfFunction;

import java.awt.color.ICC_Profile;
import java.awt.image.IndexColorModel;

/**
 * Turns PDF color space names and array definitions into PdfColorSpace objects. Base and alternate
 * spaces are built by recursing through parseColorSpace or getColorSpace, so nested definitions
 * can go as deep as the document nests them.
 */
public class ColorSpaceFactory {
	/**
	 * Key name used to look up the white point value of a color space.
	 */
	private static final String WHITEPOINT_KEY = "whitepoint"; //$NON-NLS-1$

	/**
	 * Key name used to look up the black point value of a color space.
	 */
	private static final String BLACKPOINT_KEY = "blackpoint"; //$NON-NLS-1$

	/**
	 * Key name used to look up the gamma value of a color space.
	 */
	private static final String GAMMA_KEY = "gamma"; //$NON-NLS-1$

	/**
	 * Key name used to look up the matrix value of a color space.
	 */
	private static final String MATRIX_KEY = "matrix"; //$NON-NLS-1$

	/**
	 * Parses the given array object and extracts a list of color component
	 * values. If the provided array is null then the default value (provided by
	 * <CODE>def</CODE>) is used for all values.
	 * 
	 * @param comps
	 *            An array object containing color component values for use with
	 *            a color space.
	 * @param num
	 *            Number of component values to extract.
	 * @param def
	 *            Value to use if the provided array is null.
	 * @return A list of component values, parsed from the given array object.
	 */
	public static double[] getComponentValues(ArrayObject comps, int num, double def) {
		// Allocate the array to store the values.
		double[] vals = new double[num];

		// A null comps fills every slot with def. A non-null array is read at every index below
		// num, so it must hold at least num entries.
		for (int i = 0; i < num; i++) {
			if (comps == null) {
				vals[i] = def; // No value, use the default.
			} else {
				vals[i] = CharUtil.toDouble(comps.get(i));
			}
		}

		return vals;
	}

	/**
	 * Obtains a <CODE>PdfColorSpace</CODE> object of the requested type.
	 * 
	 * @param mode
	 *            The name of the color space to get.
	 * @param res
	 *            The PDF resources of the page being processed.
	 * @param context
	 *            The render context of the page being processed.
	 * @return A <CODE>PdfColorSpace</CODE> of the requested type.
	 * @throws PDFException
	 */
	public static PdfColorSpace getColorSpace(String mode, DictionaryObject res, PageRenderContext context) throws PDFException {
		// Device spaces and their short names resolve without the resource dictionary, so res may
		// be null for these. "Pattern" gets a delegate with no underlying space.
		if (CharUtil.namesMatch(mode, "DeviceRGB") || CharUtil.namesMatch(mode, "RGB")) //$NON-NLS-1$ //$NON-NLS-2$
			return new DeviceRGBColorSpace();
		else if (CharUtil.namesMatch(mode, "DeviceGray") || CharUtil.namesMatch(mode, "G")) //$NON-NLS-1$ //$NON-NLS-2$
			return new DeviceGrayColorSpace();
		else if (CharUtil.namesMatch(mode, "DeviceCMYK") || CharUtil.namesMatch(mode, "CMYK")) //$NON-NLS-1$ //$NON-NLS-2$
			return new DeviceCMYKColorSpace();
		else if (CharUtil.namesMatch(mode, "Pattern")) //$NON-NLS-1$
			return new DelegatingColorSpace(null);
		else {
			/*
			 * If the color space is not a device space then we need to check
			 * the color space resource dictionary. This dictionary can provide
			 * names for advanced color spaces.
			 */
			if (res == null)
				throw new PDFException("Unable to find color space resource."); //$NON-NLS-1$

			// The resource entry is found ignoring case. A value that is not an array fails this
			// cast with ClassCastException rather than a PDFException.
			ArrayObject obj = (ArrayObject) PdfObject.resolve(res.getEntryIgnoreCase(mode));

			if (obj == null)
				throw new PDFException("Invalid color space name: " + mode); //$NON-NLS-1$

			// Named resources are parsed again on every call; nothing is cached at this level.
			return parseColorSpace(obj, res, context);
		}
	}

	/**
	 * Parses an advanced color space definition.
	 * 
	 * @param obj
	 *            The color space definition to parse.
	 * @param res
	 *            The resources of the the page being rendered.
	 * @param context
	 *            The render context of the page being processed.
	 * @return A <CODE>PdfColorSpace</CODE> of the type defined by the provided
	 *         definition.
	 * @throws PDFException
	 */
	public static PdfColorSpace parseColorSpace(ArrayObject obj, DictionaryObject res, PageRenderContext context) throws PDFException {
		// All color space definitions begin with a name.
		String mode = ((NameObject) obj.get(0)).getName();

		if (CharUtil.namesMatch(mode, "calgray")) { //$NON-NLS-1$
			// Extract the CalGray parameters.
			DictionaryObject params = (DictionaryObject) obj.get(1);
			ArrayObject whitepoint = (ArrayObject) PdfObject.resolve(params.getEntryIgnoreCase(WHITEPOINT_KEY));
			ArrayObject blackpoint = (ArrayObject) PdfObject.resolve(params.getEntryIgnoreCase(BLACKPOINT_KEY));
			// Gamma is passed on unresolved, unlike the arrays around it, so CalGrayColorSpace
			// receives whatever object the dictionary holds.
			PdfObject gamma = params.getEntryIgnoreCase(GAMMA_KEY);

			return new CalGrayColorSpace(whitepoint, blackpoint, gamma);
		} else if (CharUtil.namesMatch(mode, "calrgb")) { //$NON-NLS-1$
			// Extract the CalRGB parameters.
			DictionaryObject params = (DictionaryObject) obj.get(1);
			ArrayObject whitepoint = (ArrayObject) PdfObject.resolve(params.getEntryIgnoreCase(WHITEPOINT_KEY));
			ArrayObject blackpoint = (ArrayObject) PdfObject.resolve(params.getEntryIgnoreCase(BLACKPOINT_KEY));
			ArrayObject gamma = (ArrayObject) PdfObject.resolve(params.getEntryIgnoreCase(GAMMA_KEY));
			ArrayObject matrix = (ArrayObject) PdfObject.resolve(params.getEntryIgnoreCase(MATRIX_KEY));

			return new CalRGBColorSpace(whitepoint, blackpoint, gamma, matrix);
		} else if (CharUtil.namesMatch(mode, "lab")) { //$NON-NLS-1$
			return new BlackColorSpace();
		} else if (CharUtil.namesMatch(mode, "calcmyk")) { //$NON-NLS-1$
			return new DeviceCMYKColorSpace();
		} else if (CharUtil.namesMatch(mode, "Pattern")) { //$NON-NLS-1$
			PdfColorSpace uc;
			
			// With no second element, the underlying space of the pattern defaults to DeviceRGB.
			// Otherwise it may be given inline as an array or by name.
			if (obj.size() > 1) {
				PdfObject vc = PdfObject.resolve(obj.get(1));

				if (vc instanceof ArrayObject) {
					uc = parseColorSpace((ArrayObject) vc, res, context);
				} else {
					uc = getColorSpace(((NameObject) vc).getName(), res, context);
				}
			} else {
				uc = new DeviceRGBColorSpace();
			}

			return new DelegatingColorSpace(uc);
		} else if (CharUtil.namesMatch(mode, "separation")) { //$NON-NLS-1$
			/*
			 * If the mode is Separation we need to extract the colorant name,
			 * alternate color space, and tint transform function.
			 */
			String col = ((NameObject) obj.get(1)).getName();
			// The alternate space may be an inline array or a name. A name is looked up again
			// through getColorSpace, which may need the resources.
			PdfObject sp = PdfObject.resolve(obj.get(2));
			PdfColorSpace uc;

			if (sp instanceof ArrayObject) {
				uc = parseColorSpace((ArrayObject) sp, res, context);
			} else {
				uc = getColorSpace(((NameObject) sp).getName(), res, context);
			}

			// The tint transform comes from the context's function factory, so a function given by
			// reference is shared through that factory's cache.
			PdfFunction fn = context.getFunctionFactory().getFunction(obj.get(3));

			return new SeparationColorSpace(col, uc, fn);
		} else if (CharUtil.namesMatch(mode, "indexed") || CharUtil.namesMatch(mode, "I")) { //$NON-NLS-1$ //$NON-NLS-2$
			/*
			 * If the mode is Indexed, we need to extract the base colorspace
			 * and the lookuptable and maxvalue parameters.
			 */
			PdfColorSpace cs = null;
			// The base space must resolve to a name or an array; anything else is rejected below.
			PdfObject vcs = PdfObject.resolve(obj.get(1));

			if (vcs instanceof NameObject) {
				cs = getColorSpace(((NameObject) vcs).getName(), res, context);
			} else if (vcs instanceof ArrayObject) {
				cs = parseColorSpace((ArrayObject) vcs, res, context);
			} else
				throw new PDFException("Invalid indexed color space definition."); //$NON-NLS-1$

			// The highest index is range-checked in buildIndexModel, which rejects anything
			// outside 0 to 255.
			int max = CharUtil.toInt(obj.get(2));

			/*
			 * Build a lookup table which acts as an index colormodel.
			 */
			IndexColorModel cm = buildIndexModel(cs, PdfObject.resolve(obj.get(3)), max);

			return new IndexedColorSpace(cm);
		} else if (CharUtil.namesMatch(mode, "iccbased")) { //$NON-NLS-1$
			StreamObject so = (StreamObject) PdfObject.resolve(obj.get(1));
			// n is read before the profile is parsed because the fallback below needs it when the
			// profile cannot be loaded.
			int n = CharUtil.toInt(so.getEntryIgnoreCase("n"));

			try {
				// Try to load the ICC profile specified by the PDF.
				ICC_Profile icc = ICC_Profile.getInstance(so.getDecodedData());

				// Any Throwable from loading the profile, not just exceptions, leads to the
				// Alternate or component-count fallback.
				return new IccColorSpace(icc);
			} catch (Throwable t) {
				/*
				 * Nothing to do and no reason to throw and exception if the
				 * ICC profile could not be read. If the Alternate was specified
				 * then we can use that object to determine which color space to
				 * use.
				 */
				PdfObject ao = PdfObject.resolve(so.getEntryIgnoreCase("alternate")); //$NON-NLS-1$

				// Only 1, 3 and 4 components map to a device space; any other count is an error.
				if (ao == null) {
					/*
					 * Without an alternate, the default color space is chosen
					 * from the number of color components.
					 */
					if (n == 1)
						return new DeviceGrayColorSpace();
					if (n == 3)
						return new DeviceRGBColorSpace();
					if (n == 4)
						return new DeviceCMYKColorSpace();

					throw new PDFException("Invalid ICC based color space."); //$NON-NLS-1$
				}

				// The alternate may itself be an array definition or a color space name.
				if (ao instanceof ArrayObject) {
					return parseColorSpace((ArrayObject) ao, res, context);
				} else {
					return getColorSpace(((NameObject) ao).getName(), res, context);
				}
			}
		} else
			/*
			 * If it's still not identified at this point, it's a mode we don't
			 * understand.
			 */
			throw new PDFException("Unsupported color space: " + mode); //$NON-NLS-1$
	}

	/**
	 * Builds a lookup table index colormodel.
	 * 
	 * @param cs
	 *            The underlying color space of the LUT.
	 * @param lookup
	 *            The lookup table which is used to retrieve the color values for
	 *            the map.
	 * @param maxIndex
	 *            The highest valid index.
	 * @return A LUT index color model for use with indexed color space
	 *         definitions.
	 */
	private static IndexColorModel buildIndexModel(PdfColorSpace cs, PdfObject lookup, int maxIndex) throws PDFException {
		// Converts each table entry to RGB through cs and packs the results into an 8-bit
		// IndexColorModel of maxIndex + 1 entries.
		byte[] vals;

		// An 8-bit IndexColorModel holds at most 256 entries, so 255 is the highest index
		// accepted.
		if (maxIndex < 0 || maxIndex > 255)
			throw new PDFException("Invalid indexed color space definition."); //$NON-NLS-1$

		if (!(lookup instanceof StreamObject)) {
			if (lookup instanceof StringObject) {
				StringObject lookupString = (StringObject) lookup;

				// The table needs (maxIndex + 1) times the component count bytes. For example,
				// index 255 with 3 components needs 768 bytes. A shorter string leaves the rest
				// zero, and extra characters are ignored.
				vals = new byte[(maxIndex + 1) * cs.getNumComponents()];

				for (int i = 0; i < (maxIndex + 1) * cs.getNumComponents() && i < lookupString.getChars().length; i++) {
					// The cast keeps only the low 8 bits of each char.
					vals[i] = (byte) lookupString.getChars()[i];
				}

			} else {
				throw new PDFException("Invalid lookup table in indexed color space."); //$NON-NLS-1$
			}
		} else {
			StreamObject map = (StreamObject) lookup;
			// Stream data is used at whatever length it has; entries past its end read as 0 in the
			// loop below.
			vals = map.getDecodedData();
		}

		byte[] byteLookup = new byte[3 * (maxIndex + 1)];

		int[] data = new int[cs.getNumComponents()];

		for (int i = 0; i < maxIndex + 1; i++) {
			// Get the original components.
			for (int j = 0; j < cs.getNumComponents(); j++) {
				int idx = i * cs.getNumComponents() + j;
				// Masking with 0xFF turns the signed byte into 0 to 255.
				data[j] = idx < vals.length ? vals[idx] & 0x00FF : 0;
			}

			// toRGB packs the color as 0xRRGGBB. For example, 0x336699 is split into 0x33, 0x66
			// and 0x99, and any high byte is dropped.
			int rgb = cs.toRGB(data);
			byteLookup[i * 3] = (byte) ((rgb & 0x00FF0000) >> 16);
			byteLookup[i * 3 + 1] = (byte) ((rgb & 0x0000FF00) >> 8);
			byteLookup[i * 3 + 2] = (byte) (rgb & 0x000000FF);
		}

		// Build an IndexColorModel from the lookup table.
		return new IndexColorModel(8, maxIndex + 1, byteLookup, 0, false);
	}
}
