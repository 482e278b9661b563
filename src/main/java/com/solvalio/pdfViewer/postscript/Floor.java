/*
 * Replaces the top number with the largest integer at or below it, as a Double: -1.5 gives -2.0.
 */
package com.solvalio.pdfViewer.postscript;

import com.solvalio.pdf.PDFException;

import java.util.Stack;

public class Floor extends Operator {
	public void execute(Stack stack) throws PDFException {
		Number val = ((Number) stack.pop());
		stack.push(new Double(Math.floor(val.doubleValue())));
	}
}
