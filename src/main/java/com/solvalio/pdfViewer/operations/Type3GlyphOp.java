package com.solvalio.pdfViewer.operations;

import java.awt.Graphics2D;
import java.util.Stack;

public class Type3GlyphOp extends Operation {
	private double width;

	public Type3GlyphOp(double width) {
		this.width = width;
	}
	
	public void execute(GraphicsState gs, Stack s, Graphics2D g) {
		//This is a no-op for rendering; the width is read through getWidth()
		
	}

	public double getWidth() {
		return width;
	}
	
}
