package com.solvalio.pdfViewer.annotations;

import com.solvalio.pdfViewer.content.FormXObject;

/**
 * Holds the three forms of an annotation's appearance; the constructor makes all three the same
 * form.
 */
public class Appearance {

	private FormXObject initialForm;
	private FormXObject currentForm;
	private FormXObject alternateForm;
	
	public Appearance (FormXObject form) {
		alternateForm = form;
		currentForm = form;
		// The initial form has no setter, so it always stays the form given at construction.
		initialForm = form;
	}
	
	/**
	 * Replaces the form drawn now; the initial form stays as it was.
	 */
	public void setCurrentForm(FormXObject currentForm) {
		this.currentForm = currentForm;
	}
		
	/**
	 * Replaces only the alternate form; the current and initial forms are untouched.
	 */
	public void setAlternateForm(FormXObject alternateForm) {
		this.alternateForm = alternateForm;
	}

	public FormXObject getInitialForm() {
		return initialForm;
	}

	public FormXObject getCurrentForm() {
		return currentForm;
	}

	public FormXObject getAlternateForm() {
		return alternateForm;
	}
}
