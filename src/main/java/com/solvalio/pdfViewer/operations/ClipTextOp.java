package com.solvalio.pdfViewer.operations;

import com.solvalio.pdf.parser.CharUtil;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.util.Stack;

public class ClipTextOp extends Operation {

	private GeneralPath path;

	public ClipTextOp(GeneralPath path, String id) {
		this.path = path;
		if (CharUtil.namesMatch(id, "W"))
			this.path.setWindingRule(GeneralPath.WIND_NON_ZERO);
		else
			this.path.setWindingRule(GeneralPath.WIND_EVEN_ODD);
	}

	public void execute(GraphicsState gs, Stack s, Graphics2D g) {
		g.clip(path);
	}

}
