/*
 * Truncates both operands to int and pushes their Integer quotient, rounded toward zero: "-7 2
 * idiv" gives -3.
 */
package com.solvalio.pdfViewer.postscript;

import com.solvalio.pdf.PDFException;

import java.util.Stack;

public class IntegerDivide extends Operator {
	public void execute(Stack stack) throws PDFException {
		Number num2 = (Number) stack.pop();
		Number num1 = (Number) stack.pop();

		// A zero divisor throws ArithmeticException.
		stack.push(new Integer(num1.intValue() / num2.intValue()));
	}
}
