/*
 * Replaces the top number with its natural logarithm as a Double; zero gives -Infinity and a
 * negative number gives NaN.
 */
package com.solvalio.pdfViewer.postscript;

import com.solvalio.pdf.PDFException;

import java.util.Stack;

public class NaturalLog extends Operator {
	public void execute(Stack stack) throws PDFException {
		Number val = (Number) stack.pop();
		stack.push(new Double(Math.log(val.doubleValue())));
	}
}
