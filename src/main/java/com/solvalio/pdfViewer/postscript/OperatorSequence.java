/*
 * Runs the added operators in the order they were added, all against one shared stack; an empty
 * sequence leaves the stack unchanged.
 */
package com.solvalio.pdfViewer.postscript;

import com.solvalio.pdf.PDFException;

import java.util.Stack;
import java.util.Vector;

public class OperatorSequence extends Operator {

	private Vector steps = new Vector();

	public void add(Operator op) {
		steps.add(op);
	}

	public void execute(Stack stack) throws PDFException {

		// A step that throws ends the loop, and the changes made by earlier steps stay on the
		// stack.
		for (int i = 0; i < steps.size(); ++i) {
			((Operator) steps.get(i)).execute(stack);

		}
	}

}
