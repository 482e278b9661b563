/*
 * Text field widget adding a maximum length and a justification value, which defaults to left.
 */
package com.solvalio.pdf.annotations;

import javax.swing.JLabel;

/**
 * Class containing the properties and appearance of a Text field.
 */
public class WidgetText extends Widget {
	public static final String FIELD_TYPE = "Tx";
	
	/**
	 * Bits 12 and 13 sit above the Widget WFLAGS_ bits 0x01 to 0x04.
	 */
	public final static int WFLAGS_MULTILINE = 1 << 12;
	public final static int WFLAGS_PASSWORD = 1 << 13;
	
	/**
	 * Zero until setMaxLength is called.
	 */
	private int maxLength;
	private int justify = JLabel.LEFT;

	public int getMaxLength() {
		return maxLength;
	}
	
	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void setJustify (int justify) {
		this.justify = justify;
	}
	public int getJustify () {
		return justify;
	}
}
