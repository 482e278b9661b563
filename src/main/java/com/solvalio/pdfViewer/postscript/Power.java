/*
 * Pops the exponent, then the base, and pushes base raised to that exponent as a Double: "2 3 exp"
 * gives 8.0.
 */
package com.solvalio.pdfViewer.postscript;

import com.solvalio.pdf.PDFException;

import java.util.Stack;

public class Power extends Operator {
	public void execute(Stack stack) throws PDFException {
		Number exp = (Number) stack.pop();
		Number base = (Number) stack.pop();
		stack.push(new Double(Math.pow(base.doubleValue(), exp.doubleValue())));
	}
}
