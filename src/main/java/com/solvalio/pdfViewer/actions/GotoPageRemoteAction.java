/*
 * Holds a file name and a page number for a jump into another file, reported as action type
 * "GoToR".
 */
package com.solvalio.pdfViewer.actions;

public class GotoPageRemoteAction extends Action {

	private String fileName;

	private int pageNumber;

	/**
	 * The file name is stored as given, and null is accepted.
	 */
	public GotoPageRemoteAction(String filename, int pageNumber) {
		this.fileName = filename;
		this.pageNumber = pageNumber;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public String getFileName() {
		return fileName;
	}

	public String getActionType() {
		return "GoToR";
	}

}
