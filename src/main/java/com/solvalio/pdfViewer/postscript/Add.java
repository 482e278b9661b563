/*
 * Pops two numbers and pushes their sum, always as a Double, so "2 3 add" leaves 5.0.
 */
package com.solvalio.pdfViewer.postscript;

import com.solvalio.pdf.PDFException;

import java.util.Stack;

public class Add extends Operator {
	public void execute(Stack stack) throws PDFException {
		Number num2 = (Number) stack.pop();
		Number num1 = (Number) stack.pop();

		stack.push(new Double(num2.doubleValue() + num1.doubleValue()));
	}
}
