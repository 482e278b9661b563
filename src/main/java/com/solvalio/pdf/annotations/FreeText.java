package com.solvalio.pdf.annotations;

/**
 * <p>This class is used to describe a FreeText annotation.
 */
public class FreeText extends ContentAnnotation {
	public FreeText(String contents) {
		super(contents);
		// FreeText starts with a one-unit border, where the base default is zero.
		this.borderWidth = 1;
	}

	public String getSubtype() {
		return "FreeText";
	}
}
