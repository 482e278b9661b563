package com.solvalio.pdfViewer.annotations;

import com.solvalio.pdf.annotations.Link;
import com.solvalio.pdf.dom.IPDFPage;
import com.solvalio.pdfViewer.PDFViewerBean;
import com.solvalio.pdfViewer.actions.Action;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * A link on a page: a click hands each of the link's actions to the viewer, in order.
 */
public class LinkAnnotationComponent extends BoundsAnnotationView {
	private PDFViewerBean viewer;

	public LinkAnnotationComponent(Link link, PDFViewerBean viewer, IPDFPage page) {
		super(link);
		this.viewer = viewer;
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// Registers the view itself, so mouseClicked below receives the clicks.
		addMouseListener(this);
	}

	public void mouseClicked(MouseEvent e) {
		// A link without actions does nothing. Each element has to be an Action, or the cast
		// fails.
		Vector actions = annotation.getActions();
		for (int i = 0; actions != null && i < actions.size(); i++)
			viewer.handleAction((Action) actions.get(i));
	}
}
