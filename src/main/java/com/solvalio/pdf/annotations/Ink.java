/*
 * Ink annotation built from one or more point lists. The constructor computes the bounding box of
 * all points and stores it through the superclass setter, because its own setBounds override
 * ignores every call.
 */
package com.solvalio.pdf.annotations;

import java.awt.BasicStroke;
import java.awt.geom.Rectangle2D;

/**
 * <p>This class is used to describe a Ink annotation.
 */
public class Ink extends ContentAnnotation {
    /**
     * Each row is a flat list of x,y pairs: even indexes hold x and odd indexes hold y.
     */
    private float inkPoints[][];
    private BasicStroke stroke;

    public Ink(String contents, float[][] inkPoints) {
	super(contents);
	this.inkPoints = inkPoints;
	this.stroke = new BasicStroke((float) 1);

	/*
	 * Calculate bounds for the points
	 */
	float left = inkPoints[0][0];
	// The first row must hold at least one pair, and every row an even count, or the indexing
	// throws.
	float bottom = inkPoints[0][1];
	float right = left;
	float top = bottom;
	for (int i = 0; i < inkPoints.length; i++) {
	    for (int j = 0; j < inkPoints[i].length; j += 2) {
		left = Math.min(left, inkPoints[i][j]);
		right = Math.max(right, inkPoints[i][j]);
		bottom = Math.min(bottom, inkPoints[i][j + 1]);
		top = Math.max(top, inkPoints[i][j + 1]);
	    }
	}
	// One is added to width and height, so a single point gets a 1x1 box; points (2,3) and (5,7)
	// give x 2, y 3, width 4, height 5.
	super.setBounds(new Rectangle2D.Float(left, bottom, right - left + 1,
		top - bottom + 1));
    }

    public void setBounds(Rectangle2D bounds) {
    }

    public String getSubtype() {
	return "Ink";
    }

    public float[][] getInkPoints() {
	return this.inkPoints;
    }

    public BasicStroke getStroke() {
	return stroke;
    }

    public void setStroke(BasicStroke stroke) {
	this.stroke = stroke;
    }

}
