/*
 * Holds the mutable text position and clip that operations read and update as content is replayed.
 * Translate and line steps move the offsets and reset the current x and y from them. Text steps
 * push the advance forward, and a restore copies a popped state back in.
 */
package com.solvalio.pdfViewer.operations;

import java.awt.Shape;

/**
 * Text positioning state used while replaying operations: offsets track line starts, advance is
 * the current x and lineY the current y.
 */
public class GraphicsState {

	/**
	 * Copies share this Shape by reference.
	 */
	private Shape clip;
	private double offsetX, offsetY, advance, lineY;
	
	public GraphicsState() {
		offsetX = 0;
		offsetY = 0;
		advance = 0;
		lineY = 0;
	}
	
	public GraphicsState(GraphicsState src, Shape clip) {
		copyFrom(src, false);
		this.clip = clip;
	}

	/**
	 * The position fields keep Java's default of zero.
	 */
	public GraphicsState(Shape clip) {
		this.clip = clip;
	}
	
	/**
	 * Overwrites the clip and all four position values with those of src.
	 */
	public void copyFrom(GraphicsState src, boolean anAntiAlias) {
		clip = src.clip;
		advance = src.advance;
		lineY = src.lineY;
		offsetX = src.offsetX;
		offsetY = src.offsetY;
	}
	public Shape getClip() {
		return clip;
	}
	
	
	
	/*
	 * Offset
	 */
	public double getOffsetX() {
		return offsetX;
	}

	public void addOffsetX(double pOffsetX) {
		this.offsetX += pOffsetX;
	}

	public double getOffsetY() {
		return offsetY;
	}

	public void addOffsetY(double pOffsetY) {
		this.offsetY += pOffsetY;
	}

	/*
	 * Advance
	 */
	public double getAdvance() {
		return advance;
	}
	
	public void setAdvance(double pAdvance) {
		this.advance = pAdvance;
	}
	
	public void addAdvance(double pAdvance) {
		this.advance += pAdvance;
	}

	/*
	 * Line y
	 */
	public double getLineY() {
		return lineY;
	}
	
	public void setLineY(double pLineY) {
		this.lineY = pLineY;
	}

	
	/**
	 * The clip is kept, so a following string starts at x 0, y 0 inside the same clip.
	 */
	public void reset() {
		offsetX = offsetY = advance = lineY = 0;
	}
}
