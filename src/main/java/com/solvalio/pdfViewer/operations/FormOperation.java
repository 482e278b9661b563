/*
 * Draws a form object's own operations as one step, under a transform fixed at construction, and
 * skips the form when its layer is hidden. The form's steps run on a fresh text state seeded from
 * the caller's state and clip, so position changes inside the form do not reach the caller's gs.
 * The saved-state stack is passed through unchanged.
 */
package com.solvalio.pdfViewer.operations;

import com.solvalio.pdfViewer.content.FormXObject;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.Stack;
import java.util.Vector;

public class FormOperation extends Operation {

	FormXObject form;
	private AffineTransform formTransform;
	
	public FormOperation(FormXObject fxo, AffineTransform transform, float docHeight) {
		form = fxo;
		// Read right to left on a point: y is shifted by minus the form height and then negated,
		// so y becomes height − y. Then the form matrix, the given transform and a flip about
		// docHeight apply. With height 100, a content point at y 0 lands at form y 100.
		formTransform = new AffineTransform(1, 0, 0, -1, 0, docHeight);
		formTransform.concatenate(transform);
		if (form.getTransform() != null)
			formTransform.concatenate(form.getTransform());
		
		formTransform.scale(1, -1);
		formTransform.translate(0, -form.getBounds().getHeight());
		
	}
	
	public void execute(GraphicsState gs, Stack<GraphicsState> gsStack, Graphics2D g2d) {
		
		if (form.getLayer() != null && form.getLayer().isVisible() == false)
			return;
		
		// The form's operations move this copy, not gs.
		GraphicsState formGS = new GraphicsState(gs, g2d.getClip());
		AffineTransform transform = g2d.getTransform();
		Shape clip = g2d.getClip();
		
		// Added on top of the caller's current transform, so the form is placed relative to the
		// existing device mapping.
		g2d.transform(formTransform);
		
		
		Vector contents = form.getContents();

		
		
		for (int i = 0; i < contents.size(); i++) {
			((Operation)contents.elementAt(i)).execute(formGS, gsStack, g2d);
		}
		
		// Restores the caller's transform and clip.
		g2d.setTransform(transform);
		g2d.setClip(clip);
	}
}
