package com.solvalio.pdfViewer.operations;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Stack;
import java.util.Vector;

public class SaveStateOp extends Operation implements TextExtractable {

	public void execute(GraphicsState gs, Stack stack, Graphics2D g2d) {
		// Saves the state together with the current clip.
		GraphicsState copy = new GraphicsState(gs, g2d.getClip());
		stack.push(copy);
	}

	public void collectText(GraphicsState gs, Stack oStack, int fragmentIndex, Vector v) {
		//So that we don't have to check all text objects for NullPointerExceptions because there is no 
		//graphics.
		GraphicsState state = new GraphicsState(gs, 
				new Rectangle2D.Double());
		oStack.push(state);	
	}

}
