/*
 * Holds a target page number for a jump within the document, reported as action type "GoTo".
 */
package com.solvalio.pdfViewer.actions;

public class GotoPageAction extends Action {

	private int pageNumber;

	public GotoPageAction(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public String getActionType() {
		return "GoTo";
	}

}
