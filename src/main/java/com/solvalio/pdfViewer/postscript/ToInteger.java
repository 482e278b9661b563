/*
 * Converts the top number to an Integer by truncating toward zero: -2.7 becomes -2.
 */
package com.solvalio.pdfViewer.postscript;

import com.solvalio.pdf.PDFException;

import java.util.Stack;

public class ToInteger extends Operator {
	public void execute(Stack stack) throws PDFException {
		Number val = (Number) stack.pop();
		stack.push(new Integer(val.intValue()));
	}
}
