/*
 * Replaces the top number, read as an angle in degrees, with its cosine: 60 gives about 0.5.
 */
package com.solvalio.pdfViewer.postscript;

import com.solvalio.pdf.PDFException;

import java.util.Stack;

public class Cosine extends Operator {
	public void execute(Stack stack) throws PDFException {
		Number val = (Number) stack.pop();
		stack.push(new Double(Math.cos(Math.toRadians(val.doubleValue()))));
	}
}
