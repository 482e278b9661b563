package com.solvalio.pdfViewer.postscript;

import com.solvalio.pdf.PDFException;

import java.util.Stack;

public class ArcTangent extends Operator {
	public void execute(Stack stack) throws PDFException {
		Number val2 = (Number) stack.pop();
		Number val1 = (Number) stack.pop();
		// Pops den first, then num; "0 1 atan" pushes 0.0 and "1 0 atan" pushes 90.0. The result
		// is in degrees within -180 to 180.
		stack.push(new Double(Math.toDegrees(Math.atan2(val1.doubleValue(), val2.doubleValue()))));
	}
}
