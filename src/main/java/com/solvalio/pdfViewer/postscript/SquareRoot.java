/*
 * Replaces the top number with its square root as a Double: 9 gives 3.0 and a negative number
 * gives NaN.
 */
package com.solvalio.pdfViewer.postscript;

import com.solvalio.pdf.PDFException;

import java.util.Stack;

public class SquareRoot extends Operator {
	public void execute(Stack stack) throws PDFException {
		Number val = (Number) stack.pop();
		stack.push(new Double(Math.sqrt(val.doubleValue())));
	}
}
