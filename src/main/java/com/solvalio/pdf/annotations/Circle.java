package com.solvalio.pdf.annotations;

import java.awt.BasicStroke;

/**
 * <p>
 * This class is used to describe a Circle annotation.
 */
public class Circle extends ContentAnnotation {
    private BasicStroke stroke;

    public Circle(String contents) {
	super(contents);
	// Starts with a stroke one unit wide; setStroke replaces the whole object.
	this.stroke = new BasicStroke((float) 1);
    }

    public String getSubtype() {
	return "Circle";
    }

    public BasicStroke getStroke() {
	return stroke;
    }

    public void setStroke(BasicStroke stroke) {
	this.stroke = stroke;
    }

}
