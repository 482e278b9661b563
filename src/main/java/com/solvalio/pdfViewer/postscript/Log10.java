/*
 * Replaces the top number with its base-10 logarithm, computed as ln(x)/ln(10): 100 gives about
 * 2.0.
 */
package com.solvalio.pdfViewer.postscript;

import com.solvalio.pdf.PDFException;

import java.util.Stack;

public class Log10 extends Operator {
	public void execute(Stack stack) throws PDFException {
		Number val = (Number) stack.pop();
		stack.push(new Double(Math.log(val.doubleValue()) / Math.log(10.0)));
	}
}
