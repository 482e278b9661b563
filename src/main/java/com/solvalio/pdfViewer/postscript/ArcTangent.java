package com.solvalio.pdfViewer.postscript;

import com.solvalio.pdf.PDFException;

import java.util.Stack;

public class ArcTangent extends Operator {
	public void execute(Stack stack) throws PDFException {
		Number val2 = (Number) stack.pop();
		Number val1 = (Number) stack.pop();
		// Pops den first, then num; "0 1 atan" pushes 0.0 and "1 0 atan" pushes 90.0. The result
		// is in degrees within 0 to 360, so "-1 0 atan" pushes 270.0.
		double angle = Math.toDegrees(Math.atan2(val1.doubleValue(), val2.doubleValue()));
		stack.push(new Double(angle < 0 ? angle + 360 : angle));
	}
}
