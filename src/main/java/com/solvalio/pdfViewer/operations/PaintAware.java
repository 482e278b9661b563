package com.solvalio.pdfViewer.operations;

import java.awt.Paint;

public interface PaintAware {

	public void setPaints(Paint stroke, Paint fill);
	
}
