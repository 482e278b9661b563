package com.solvalio.pdfViewer;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Forwards mouse drags to the viewer through its generated accessor, so the viewer handles drags
 * in one place.
 */
final class PDFViewerBeanClosure4 extends MouseMotionAdapter {
	final PDFViewerBean viewer;

	PDFViewerBeanClosure4(PDFViewerBean pdfviewerbean) {
		viewer = pdfviewerbean;
	}

	public void mouseDragged(MouseEvent mouseevent) {
		PDFViewerBean.access$3(viewer, mouseevent);
	}
}
