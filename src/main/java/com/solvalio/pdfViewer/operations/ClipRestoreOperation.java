/*
 * Pops the most recently saved text state back into the current one, in both passes; when drawing,
 * the restored clip is also applied to the graphics.
 */
package com.solvalio.pdfViewer.operations;

import java.awt.Graphics2D;
import java.util.Stack;
import java.util.Vector;

public class ClipRestoreOperation extends Operation implements TextExtractable {

	public void execute(GraphicsState gs, Stack<GraphicsState> gsStack, Graphics2D g2d) {
		restoreState(gs, gsStack);
		g2d.setClip(gs.getClip());
	}
	
	private void restoreState(GraphicsState gs, Stack<GraphicsState> gsStack) {
		// If the stack is empty, gs is left as it is and does not throw, so the clip applied
		// afterwards is gs's current one.
		if (gsStack.size() > 0)
			gs.copyFrom(gsStack.pop(), true);
	}
	
	public void collectText(GraphicsState gs, Stack<GraphicsState> gsStack, int pageNumber, Vector pdfText) {
		restoreState(gs, gsStack);
	}
}
