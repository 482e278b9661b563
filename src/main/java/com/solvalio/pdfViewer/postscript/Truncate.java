/*
 * Drops the fractional part of the top number and pushes an Integer: 3.9 gives 3 and -3.9 gives
 * -3.
 */
package com.solvalio.pdfViewer.postscript;

import com.solvalio.pdf.PDFException;

import java.util.Stack;

public class Truncate extends Operator {
	public void execute(Stack stack) throws PDFException {
		Number val = (Number) stack.pop();
		stack.push(new Integer(val.intValue()));
	}
}
