/*
 * A minimal View that is set as parent of the RTF view tree so that child views can get the
 * ViewFactory. Every other method is a stub: there is no container, it paints nothing, reports
 * zero span, maps every point to model position 0 and maps every position to the shape passed in.
 */
package com.solvalio.pdfProcess.export;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

public class RtfRootView extends View {
	ViewFactory viewFactory;
	
	public RtfRootView(Element element, ViewFactory viewFactory) {
		super(element);
		this.viewFactory = viewFactory;
	}
	
	public ViewFactory getViewFactory() {
		return viewFactory;
	}
	
	public Container getContainer() {
		return null;
	}
	
	public void paint(Graphics g, Shape allocation) {
	}
	
	public float getPreferredSpan(int axis) {
		return 0;
	}
	
	public int viewToModel(float x, float y, Shape a, Position.Bias[] biasReturn) {
		return 0;
	}
	
	public Shape modelToView(int pos, Shape shape, Position.Bias b) throws BadLocationException {
		return shape;
	}
}
