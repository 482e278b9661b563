package com.solvalio.pdfViewer.annotations;

import com.solvalio.pdfViewer.content.FormXObject;

/**
 * Holds three appearance forms; the constructor makes all three the same form.
 */
public class ComponentRefs {

	private FormXObject initialForm;
	private FormXObject currentForm;
	private FormXObject alternateForm;
	
	public ComponentRefs (FormXObject alternateForm) {
		this.alternateForm = alternateForm;
		currentForm = alternateForm;
		// The initial form has no setter, so it always stays the form given at construction.
		initialForm = alternateForm;
	}
	
	public void setCurrentForm(FormXObject currentForm) {
		this.currentForm = currentForm;
	}
		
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
