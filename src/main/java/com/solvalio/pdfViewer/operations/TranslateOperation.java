/*
 * Moves the line start by a fixed offset and places the current position there, the same way when
 * drawing and when collecting text.
 */
package com.solvalio.pdfViewer.operations;

import java.awt.Graphics2D;
import java.util.Stack;
import java.util.Vector;

public class TranslateOperation extends Operation implements TextExtractable {

	private double dx, dy;
	
	public TranslateOperation(double translateDx, double translateDy) {
		dx = translateDx;
		dy = translateDy;
		
	}
	
	public void execute(GraphicsState gs, Stack<GraphicsState> gsStack, Graphics2D g2d) {
		applyTranslate(gs);
	}

	/**
	 * Offsets accumulate: from (10, 20), dx 5 and dy −3 give offsets (15, 17), and advance and
	 * lineY become 15 and 17.
	 */
	private void applyTranslate(GraphicsState gs) {
		gs.addOffsetX(dx);
		gs.addOffsetY(dy);
		gs.setAdvance(gs.getOffsetX());
		gs.setLineY(gs.getOffsetY());
	}
	
	public void collectText(GraphicsState gs, Stack<GraphicsState> gsStack, int pageNumber, Vector pdfText) {
		applyTranslate(gs);
	}

}
