/*
 * Choice field widget that adds only its field type code.
 */
package com.solvalio.pdf.annotations;

public class WidgetChoice extends Widget {
	public static final String FIELD_TYPE = "Ch";

}
