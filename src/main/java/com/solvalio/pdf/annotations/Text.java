/*
 * Text note annotation holding its contents, an initial open state and an icon name, colored
 * yellow. It reports itself as no-zoom whatever its flags say.
 */
package com.solvalio.pdf.annotations;

import java.awt.Color;

public class Text extends ContentAnnotation {
	private boolean initialOpen;

	// Text Annotation icon types.
	public final static String ICON_NOTE = "Note";
	public final static String ICON_COMMENT = "Comment";
	public final static String ICON_KEY = "Key";
	public final static String ICON_HELP = "Help";
	public final static String ICON_NEWPARAGRAPH = "NewParagraph";
	public final static String ICON_PARAGRAPH = "Paragraph";
	public final static String ICON_INSERT = "Insert";
	public final static String ICON_DEFAULT = ICON_NOTE;
	/**
	 * The default only holds until the constructor runs, which always overwrites it with the given
	 * name, so a null argument is stored as null.
	 */
	private String iconName = ICON_DEFAULT;

	public Text(String strText, boolean flagInitiallyOpen, String iconName) {
		super(strText);
		this.initialOpen = flagInitiallyOpen;
		this.iconName = iconName;
		this.color = Color.yellow;
	}

	public String getSubtype() {
		return "Text";
	}

	public String getIconName() {
		return iconName;
	}

	public boolean isInitialOpen() {
		return initialOpen;
	}

	// Text annotations are always treated as not zoomed.
	public boolean isNoZoom() {
		return true;
	}
}
