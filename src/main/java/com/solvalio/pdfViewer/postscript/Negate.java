/*
 * Replaces the top number with its negation, always as a Double, so Integer 4 becomes -4.0.
 */
package com.solvalio.pdfViewer.postscript;

import com.solvalio.pdf.PDFException;

import java.util.Stack;

public class Negate extends Operator {
	public void execute(Stack stack) throws PDFException {
		Number num = (Number) stack.pop();
		stack.push(new Double(-num.doubleValue()));
	}
}
