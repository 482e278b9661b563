/*
 * Pops the divisor, then the dividend, and pushes their quotient as a Double: "6 4 div" gives 1.5.
 */
package com.solvalio.pdfViewer.postscript;

import com.solvalio.pdf.PDFException;

import java.util.Stack;

public class Divide extends Operator {
	public void execute(Stack stack) throws PDFException {
		Number num2 = (Number) stack.pop();
		Number num1 = (Number) stack.pop();

		// A zero divisor gives Infinity or NaN here rather than an exception.
		stack.push(new Double(num1.doubleValue() / num2.doubleValue()));
	}
}
