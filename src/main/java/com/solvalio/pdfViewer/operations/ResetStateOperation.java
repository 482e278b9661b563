/*
 * Returns the text position to the origin, identically for drawing and for text collection.
 */
package com.solvalio.pdfViewer.operations;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.Stack;
import java.util.Vector;

public class ResetStateOperation extends Operation implements TextExtractable {

	public ResetStateOperation(AffineTransform pTransform) {
	}
	
	/**
	 * Zeroes offsets, advance and line y, keeping the clip.
	 */
	public void execute(GraphicsState gs, Stack<GraphicsState> gsStack, Graphics2D g2d) {
		gs.reset();
	}
	
	public void collectText(GraphicsState gs, Stack<GraphicsState> gsStack, int pageNumber, Vector pdfText) {
		// Done in collection too, so extracted positions stay in step with drawing.
		gs.reset();
	}
}
