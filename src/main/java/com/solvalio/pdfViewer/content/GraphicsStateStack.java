package com.solvalio.pdfViewer.content;

import java.util.Stack;

/**
 * A stack of graphics states.
 *
 */
public class GraphicsStateStack {
	private Stack stack = new Stack();
	private GraphicsState state = new GraphicsState();

	public GraphicsStateStack() {
	}

	/**
	 * Save a copy of the current graphics state in the stack.
	 */
	public void save() {
		// A clone is pushed so that later changes to the current state do not alter the saved
		// copy.
		stack.push(state.clone());
	}

	/**
	 * Restore the most recently saved graphics state from the stack.
	 * If there's no state stored, a new default state is used.
	 */
	public void restore() {
		// An unbalanced restore does not throw; it resets to a new default state.
		if (stack.size() > 0) {
			state = (GraphicsState) stack.pop();
		} else {
			state = new GraphicsState();
		}
	}

	public GraphicsState getState() {
		return state;
	}
}
