/*
 * Each run pushes the value given at construction, the same object reference every time.
 */
package com.solvalio.pdfViewer.postscript;

import com.solvalio.pdf.PDFException;

import java.util.Stack;

public class PushConstant extends Operator {

	private Object value;

	public PushConstant(Object value) {
		this.value = value;
	}

	public void execute(Stack stack) throws PDFException {
		stack.push(value);
	}
}
