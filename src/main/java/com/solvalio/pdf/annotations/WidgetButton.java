package com.solvalio.pdf.annotations;

/**
 * Class containing the properties of a Button field.
 */
public class WidgetButton extends Widget {
	/**
	 * Field type name for buttons; the subtype stays Widget.
	 */
	public static final String FIELD_TYPE = "Btn";

}
