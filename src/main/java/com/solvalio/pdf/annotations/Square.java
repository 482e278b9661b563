package com.solvalio.pdf.annotations;

import java.awt.BasicStroke;

/**
 * This class is used to describe a Square annotation.
 */
public class Square extends ContentAnnotation {
    private BasicStroke stroke;

    public Square(String contents) {
	super(contents);
	// Starts with a one-unit border stroke. getStroke returns this same object until setStroke
	// replaces it.
	this.stroke = new BasicStroke((float) 1);
    }
    
    public String getSubtype() {
	return "Square";
    }

    /**
     * Gets the stroke used to draw the borders.
     */
    public BasicStroke getStroke() {
	return stroke;
    }

    /**
     * Sets the stroke used to draw the borders.
     */
    public void setStroke(BasicStroke stroke) {
	this.stroke = stroke;
    }

}
