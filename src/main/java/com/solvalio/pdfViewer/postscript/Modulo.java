/*
 * Truncates both operands to int and pushes the Integer remainder, whose sign follows the
 * dividend: "-7 3 mod" gives -1.
 */
package com.solvalio.pdfViewer.postscript;

import com.solvalio.pdf.PDFException;

import java.util.Stack;

public class Modulo extends Operator {
    public void execute(Stack stack) throws PDFException {
        Number num2 = (Number) stack.pop();
        Number num1 = (Number) stack.pop();

        // A zero divisor throws ArithmeticException.
        stack.push(new Integer(num1.intValue() % num2.intValue()));
    }
}
