/*
 * Converts the top number to a Double with the same value, so Integer 3 becomes 3.0.
 */
package com.solvalio.pdfViewer.postscript;

import com.solvalio.pdf.PDFException;

import java.util.Stack;

public class ToReal extends Operator {
	public void execute(Stack stack) throws PDFException {
		Number val = (Number) stack.pop();
		stack.push(new Double(val.doubleValue()));
	}
}
