/*
 * Swaps the top two operands of any type: "1 2 exch" leaves 1 on top.
 */
package com.solvalio.pdfViewer.postscript;

import java.util.Stack;

public class Exchange extends Operator {
	public void execute(Stack stack) {
		Object obj1 = stack.pop();
		Object obj2 = stack.pop();

		stack.push(obj1);
		stack.push(obj2);
	}
}
