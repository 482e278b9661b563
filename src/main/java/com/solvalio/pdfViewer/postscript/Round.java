/*
 * Rounds the top number to the nearest integer, with halves going upward, and pushes it as a
 * Double: 2.5 gives 3.0, -2.5 gives -2.0.
 */
package com.solvalio.pdfViewer.postscript;

import com.solvalio.pdf.PDFException;

import java.util.Stack;

public class Round extends Operator {
	public void execute(Stack stack) throws PDFException {
		Number val = (Number) stack.pop();
		stack.push(new Double(Math.round(val.doubleValue())));
	}
}
