/*
 * Clips the Graphics2D to a stored path, with the winding rule chosen by the operator name.
 */
package com.solvalio.pdfViewer.operations;

import com.solvalio.pdf.parser.CharUtil;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.util.Stack;

public class ClipPathOp extends Operation {

	private GeneralPath path;

	/**
	 * Only the operator "W" selects nonzero winding; any other operator gives even-odd. The rule
	 * is set on the caller's path object itself.
	 */
	public ClipPathOp(GeneralPath path, String operator) {
		this.path = path;
		if (CharUtil.namesMatch(operator, "W"))
			this.path.setWindingRule(GeneralPath.WIND_NON_ZERO);
		else
			this.path.setWindingRule(GeneralPath.WIND_EVEN_ODD);
	}

	public void execute(GraphicsState gs, Stack s, Graphics2D g) {
		// clip intersects the path with the current clip, so clipping can only narrow.
		g.clip(path);
	}

}
