/*
 * Paints nothing itself; each run sets the stored colour on a tiling pattern.
 */
package com.solvalio.pdfViewer.operations;

import com.solvalio.pdfViewer.patterns.TilingPattern;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Stack;

public class PatternPaintOp extends Operation {

	private TilingPattern target;
	private Color color;
	public PatternPaintOp(TilingPattern obj, Color color) {
		target = obj;
		this.color = color;
	}
	
	public void execute(GraphicsState gs, Stack oStack, Graphics2D g2d) {		
		// Sets the colour again on every execute, so the last run before the pattern is used
		// decides its colour.
		target.setColor(color);
		
	}

}
