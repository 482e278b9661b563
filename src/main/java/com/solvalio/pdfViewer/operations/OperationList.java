/*
 * Groups operations into one that runs them in insertion order, sharing one text state and stack,
 * so each step sees the position left by the one before.
 */
package com.solvalio.pdfViewer.operations;

import java.awt.Graphics2D;
import java.util.Stack;
import java.util.Vector;

public class OperationList extends Operation implements TextExtractable {

	
	/**
	 * Raw Vector, but add only accepts Operation, so the casts below hold.
	 */
	private Vector operations;
	
	public OperationList() {
		super();
		
		operations = new Vector();
	}

	
	/* (non-Javadoc)
	 * @see com.solvalio.pdfViewer.operations.Operation#execute(com.solvalio.pdfViewer.operations.GraphicsState, java.util.Stack, java.awt.Graphics2D)
	 */
	public void execute(GraphicsState gs, Stack<GraphicsState> gsStack, Graphics2D g2d) {
		for (int i = 0; i < operations.size(); i++) {
			Operation o = (Operation)operations.get(i);
			
			o.execute(gs, gsStack, g2d);
		}
			
	}
	
	public void collectText(GraphicsState gs, Stack<GraphicsState> gsStack, int pageNum, Vector pdfText) {
		for (int i = 0; i < operations.size(); i++) {
			// Entries that are not TextExtractable, such as FormOperation, are skipped here but
			// still run in execute; nested lists recurse.
			if (operations.get(i) instanceof TextExtractable)
				((TextExtractable) operations.get(i)).collectText(gs, gsStack, pageNum, pdfText);
		}
	}
	
	public void add(Operation op) {
		operations.add(op);
	}
	
	public int size() {
		return operations.size();
	}
}
