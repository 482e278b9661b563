/*
 * Operations that follow the text position and add found text to pdfText without drawing.
 */
package com.solvalio.pdfViewer.operations;

import java.util.Stack;
import java.util.Vector;

public interface TextExtractable {

	public void collectText(GraphicsState gs, Stack<GraphicsState> gsStack, int pageNum, Vector pdfText);
}
