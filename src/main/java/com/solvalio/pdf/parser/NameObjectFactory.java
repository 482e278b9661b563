package com.solvalio.pdf.parser;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.PdfName;
import com.solvalio.pdf.objects.PdfObject;

/**
 * {@link StreamParser} that creates name objects for keywords.
 */
public class NameObjectFactory extends StreamParser {

	/**
	 * Makes keywords into names rather than keyword objects.
	 */
	@Override
	protected PdfObject makeKeyword ( String keyWord ) throws PDFException {
		return new PdfName ( keyWord );				
	}
}
