package com.solvalio.pdf.annotations;

/**
 * Abstract base class for all field widgets.
 */
public abstract class Widget extends Annotation {
	/**
	 * Highlight modes start at HIGH_NONE. setHighlightMode accepts any int without checking.
	 */
	public final static int HIGH_NONE = 0;
	public final static int HIGH_INVERT = 1;
	public final static int HIGH_OUTLINE = 2;
	public final static int HIGH_PUSH = 3;
	public final static int HIGH_TOGGLE = 4;
	private int highlightMode = HIGH_NONE;

	/*
	 * Field name of the Widget.
	 */
	private String fieldName;

	/*
	 * User name for this field.
	 */
	private String userName;

	/*
	 * Mapping name for this field.
	 */
	private String mappingName;

	
	/*
	 * Widget flags, see the WFLAGS_ constants.
	 */
	private int widgetFlags;

	/**
	 * Bits for widgetFlags, kept apart from the annotation flags; they combine with bitwise OR.
	 */
	public final static int WFLAGS_READONLY = 0x01;
	public final static int WFLAGS_REQUIRED = 0x02;
	public final static int WFLAGS_NOEXPORT = 0x04;
	
	/**
	 * Value of the field. The type will depend on the field type.
	 */
	private Object value;
	
	/**
	 * Default value of the field.
	 */
	private Object defaultValue;
	
	
	/**
	 * Every widget kind reports the subtype Widget; the field kind is in each subclass's
	 * FIELD_TYPE.
	 */
	public String getSubtype() {
		return "Widget";
	}

	public int getHighlightMode() {
		return highlightMode;
	}

	public void setHighlightMode(int highlightMode) {
		this.highlightMode = highlightMode;
	}

	public String getFieldName () {
		return fieldName;
	}

	public void setFieldName (String fieldName) {
		this.fieldName = fieldName;
	}
	
	/**
	 * Reads and writes the annotation flags field, not widgetFlags.
	 */
	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public String getMappingName() {
		return mappingName;
	}

	public void setMappingName(String mappingName) {
		this.mappingName = mappingName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getWidgetFlags() {
		return widgetFlags;
	}

	public void setWidgetFlags(int widgetFlags) {
		this.widgetFlags = widgetFlags;
	}

	/**
	 * The value type depends on the field kind and is not checked here.
	 */
	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(Object defaultValue) {
		this.defaultValue = defaultValue;
	}
}
