/*
 * Line annotation defined by two endpoints. The constructor derives the bounds as the box spanning
 * them, and setBounds is overridden to do nothing, so later calls cannot change that box.
 */
package com.solvalio.pdf.annotations;

import java.awt.BasicStroke;
import java.awt.geom.Rectangle2D;

/**
 * <p>
 * This class is used to describe a Line annotation.
 */
public class Line extends ContentAnnotation {
	double x1;
	double x2;
	double y1;
	double y2;
	private BasicStroke stroke;

	public Line(String contents, double x1, double y1, double x2, double y2) {
		super(contents);

		this.x1 = x1;
		this.x2 = x2;
		this.y1 = y1;
		this.y2 = y2;

		this.stroke = new BasicStroke((float)1);
		// Unlike Ink, nothing is added: (1,5) to (4,2) gives x 1, y 2, width 3, height 3, and a
		// horizontal line gets height zero.
		super.setBounds(new Rectangle2D.Double(Math.min(this.x1, this.x2),
				Math.min(this.y1, this.y2), Math.abs(this.x2 - this.x1),
				Math.abs(this.y2 - this.y1)));
	}

	public void setBounds (Rectangle2D bounds) {}
	
	public String getSubtype() {
		return "Line";
	}

	public BasicStroke getStroke() {
		return stroke;
	}

	public void setStroke(BasicStroke stroke) {
		this.stroke = stroke;
	}

	public double getX1() {
		return x1;
	}

	public double getX2() {
		return x2;
	}

	public double getY1() {
		return y1;
	}

	public double getY2() {
		return y2;
	}
}
