package com.solvalio.pdfViewer.operations;

import java.awt.Graphics2D;
import java.util.Stack;

/**
 * Abstract class defining operation execute method 
 */
public abstract class Operation {
	/**
	 * Runs one drawing step, updating the shared text state and possibly the state stack.
	 */
	public abstract void execute(GraphicsState gs, Stack<GraphicsState> gsStack, Graphics2D g2d);
}
