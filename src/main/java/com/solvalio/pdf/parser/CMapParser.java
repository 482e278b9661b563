package com.solvalio.pdf.parser;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.CMapKeyword;
import com.solvalio.pdf.objects.PdfObject;

/**
 * {@link StreamParser} that takes any keyword, such as a CMap's, as a {@link CMapKeyword}.
 */
public class CMapParser extends StreamParser {

	/**
	 * Makes each keyword a CMapKeyword rather than a command keyword.
	 */
	@Override
	protected PdfObject makeKeyword ( String keyWord ) throws PDFException {
		// The keyword text is kept as read, whatever operator it names.
		return new CMapKeyword ( keyWord );				
	}
}
