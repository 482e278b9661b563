package com.solvalio.pdfViewer.i.hashtable;

import java.awt.geom.GeneralPath;

/**
 * Holds a path with a start and end index. The indices are stored as given and not checked against
 * the path.
 */
public class PathSegment {
	private GeneralPath path;
	private int startIndex;
	private int endIndex;

	public PathSegment(GeneralPath path, int startIndex, int endIndex) {
		this.path = path;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}

	public GeneralPath getPath() {
		return path;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public int getStartIndex() {
		return startIndex;
	}
}
