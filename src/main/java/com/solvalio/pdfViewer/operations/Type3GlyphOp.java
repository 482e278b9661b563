package com.solvalio.pdfViewer.operations;

import java.awt.Graphics2D;
import java.util.Stack;

/**
 * Holds a Type 3 glyph's width for callers of getWidth(). Running it draws nothing.
 */
public class Type3GlyphOp extends Operation {
	private double width;
	// d1: the glyph is a shape painted in the text's fill colour
	private boolean shape;

	public Type3GlyphOp(double width, boolean shape) {
		this.width = width;
		this.shape = shape;
	}
	
	public void execute(GraphicsState gs, Stack s, Graphics2D g) {
		//This is a no-op for rendering; the width is read through getWidth()
		
	}

	public double getWidth() {
		return width;
	}

	public boolean isShape() {
		return shape;
	}
	
}
