package com.solvalio.pdfViewer.operations;

import java.awt.Graphics2D;
import java.util.Stack;
import java.util.Vector;

public class BeginTextOp extends Operation implements TextExtractable {

	//Each BT starts a new text object, so the text state is reset here.
	public void execute(GraphicsState gs, Stack oStack, Graphics2D g2d) {
		gs.reset();
		
	}

	/**
	 * Resets during text extraction too, so both passes start each text object from the same
	 * state.
	 */
	public void collectText(GraphicsState gs, Stack oStack, int fragmentIndex, Vector v) {
		gs.reset();
		
	}

}
