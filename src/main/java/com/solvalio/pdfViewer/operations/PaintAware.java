/*
 * Lets an operation's stored paints be replaced after it is built; ImageOp keeps only the fill,
 * while PathPaintOp keeps both.
 */
package com.solvalio.pdfViewer.operations;

import java.awt.Paint;

public interface PaintAware {

	public void setFillPaint(Paint stroke, Paint fill);
	
}
