package com.solvalio.pdfViewer.annotations;

import com.solvalio.pdf.annotations.Annotation;

import java.awt.Cursor;

import javax.swing.border.LineBorder;

public class BoundsAnnotationView extends AnnotationComponent {
	/**
	 * Create an annotation view for an annotation that doesn't require any special painting,
	 * only the bounds
	 */
	public BoundsAnnotationView(Annotation annotation) {
		super(annotation);
		// Fractional bounds are truncated to whole pixels for the Swing component.
		setBounds((int)annotation.getBounds().getX(), (int)annotation.getBounds().getY(), 
				(int)annotation.getBounds().getWidth(), (int)annotation.getBounds().getHeight());
		setBorder(new LineBorder(annotation.getColor(), annotation.getBorderWidth()));
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
}
