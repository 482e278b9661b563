/*
 * An action that carries no data and reports its type as "Null".
 */
package com.solvalio.pdfViewer.actions;

public class NullAction extends Action {

	public NullAction() {
	}

	public String getActionType() {
		return "Null";
	}

}
