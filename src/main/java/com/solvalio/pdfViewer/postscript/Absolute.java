/*
 * Replaces the top number with its absolute value, always as a Double, so -3 becomes 3.0.
 */
package com.solvalio.pdfViewer.postscript;

import com.solvalio.pdf.PDFException;

import java.util.Stack;

public class Absolute extends Operator {
	public void execute(Stack stack) throws PDFException {
		Number val = (Number) stack.pop();
		stack.push(new Double(Math.abs(val.doubleValue())));
	}
}
