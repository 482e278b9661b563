/*
 * Does nothing both when rendering and when collecting text at the end of a text object; the text
 * state is reset by the next BeginTextOp instead.
 */
package com.solvalio.pdfViewer.operations;

import java.awt.Graphics2D;
import java.util.Stack;
import java.util.Vector;

public class EndTextOp extends Operation implements TextExtractable {

	@Override
	public void execute(GraphicsState gs, Stack oStack, Graphics2D g2d) {
	}

	@Override
	public void collectText(GraphicsState gs, Stack oStack,
			int fragmentIndex, Vector v) {
	}

}
