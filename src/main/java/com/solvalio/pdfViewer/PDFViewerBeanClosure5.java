package com.solvalio.pdfViewer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards presses and releases to the same viewer handler as drags, so a single method sees the
 * whole press, drag and release sequence.
 */
final class PDFViewerBeanClosure5 extends MouseAdapter {
	final PDFViewerBean viewer;

	PDFViewerBeanClosure5(PDFViewerBean pdfviewerbean) {
		viewer = pdfviewerbean;
	}

	public void mousePressed(MouseEvent mouseevent) {
		PDFViewerBean.access$3(viewer, mouseevent);
	}

	public void mouseReleased(MouseEvent mouseevent) {
		PDFViewerBean.access$3(viewer, mouseevent);
	}
}
