/*
 * Pushes a second copy of the top operand and leaves the original in place, for Integer, Double
 * and Boolean operands only.
 */
package com.solvalio.pdfViewer.postscript;

import com.solvalio.pdf.PDFException;

import java.util.Stack;

public class Duplicate extends Operator {
    public void execute(Stack stack) throws PDFException {
        // peek leaves the operand on the stack, and an empty stack throws EmptyStackException
        // rather than PDFException.
        Object obj1 = stack.peek();
        if (obj1 instanceof Integer) {

            Integer val1 = (Integer) obj1;

            stack.push(new Integer(val1.intValue()));
        } else if (obj1 instanceof Double) {
            Double val1 = (Double) obj1;
            stack.push(new Double(val1.doubleValue()));
        } else if (obj1 instanceof Boolean) {
            Boolean val1 = (Boolean) obj1;

            stack.push(new Boolean(val1.booleanValue()));
        } else {
            // Any other type, including null, ends here with the stack unchanged.
            throw new PDFException(
                    "Unable to duplicate PS operand: " + obj1);
        }
    }
}
