/*
 * Pops the subtrahend, then the minuend, and pushes minuend minus subtrahend as a Double: "5 3
 * sub" gives 2.0, not -2.0.
 */
package com.solvalio.pdfViewer.postscript;

import com.solvalio.pdf.PDFException;

import java.util.Stack;

public class Subtract extends Operator {
    public void execute(Stack stack) throws PDFException {
        Number num2 = (Number) stack.pop();
        Number num1 = (Number) stack.pop();

        stack.push(new Double(num1.doubleValue() - num2.doubleValue()));
    }
}
