/*
 * Holds one form XObject's parsed content items, bounding box, optional layer and form matrix;
 * each is set in the constructor, and only the transform can change later, through setTransform.
 */
package com.solvalio.pdfViewer.content;

import com.solvalio.pdf.Layer;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

public class FormXObject {
	private Vector contents;
	private Rectangle2D bounds;
	private AffineTransform transform;
	private Layer layer;
	
	public FormXObject(Vector contents, Rectangle2D bounds, Layer layer, AffineTransform transform) {
		this.contents = contents;
		this.bounds = bounds;
		this.layer = layer;
		this.transform = transform;
	}
	
	public Vector getContents() {
		return contents;
	}

	public Rectangle2D getBounds() {
		return bounds;
	}
	
	public Layer getLayer() {
		return layer;
	}
	
	public AffineTransform getTransform() {
		return transform;
	}
	
	public void setTransform(AffineTransform transform) {
		this.transform = transform;
	}
}
