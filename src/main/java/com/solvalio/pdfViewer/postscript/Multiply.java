/*
 * Pops two numbers and pushes their product, always as a Double even when both are Integers: "2 3
 * mul" gives 6.0.
 */
package com.solvalio.pdfViewer.postscript;

import com.solvalio.pdf.PDFException;

import java.util.Stack;

public class Multiply extends Operator {
    public void execute(Stack stack) throws PDFException {
        Number num2 = (Number) stack.pop();
        Number num1 = (Number) stack.pop();

        stack.push(new Double(num2.doubleValue() * num1.doubleValue()));
    }
}
