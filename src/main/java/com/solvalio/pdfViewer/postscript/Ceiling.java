/*
 * Replaces the top number with the smallest integer at or above it, as a Double: -1.5 gives -1.0.
 */
package com.solvalio.pdfViewer.postscript;

import com.solvalio.pdf.PDFException;

import java.util.Stack;

public class Ceiling extends Operator {
	public void execute(Stack stack) throws PDFException {
		Number val = (Number) stack.pop();
		stack.push(new Double(Math.ceil(val.doubleValue())));
	}
}
