/*
 * Moves the text position to the start of the next line by the leading, the same way when drawing
 * and when collecting text, so both passes keep matching positions.
 */
package com.solvalio.pdfViewer.operations;

import com.solvalio.pdfViewer.content.TextState;

import java.awt.Graphics2D;
import java.util.Stack;
import java.util.Vector;

public class LineStateOperation extends Operation implements TextExtractable {
	
	private TextState lineSettings;
	
	public LineStateOperation(TextState params) {
		lineSettings = params;
	}
	
	public void execute(GraphicsState gs, Stack<GraphicsState> gsStack, Graphics2D g2d) {
		applyLineState(gs);
	}

	/**
	 * Leading accumulates into offsetY, and x returns to the line's start offset; e.g. offsetX 10,
	 * offsetY 20 and leading 12 give lineY 32 and advance 10.
	 */
	private void applyLineState(GraphicsState gs) {
		gs.addOffsetY(lineSettings.getLeading());
		gs.setLineY(gs.getOffsetY());
		gs.setAdvance(gs.getOffsetX());
	}	
	
	public void collectText(GraphicsState gs, Stack<GraphicsState> gsStack, int pageNumber, Vector pdfText) {
		applyLineState(gs);		
	}
}
