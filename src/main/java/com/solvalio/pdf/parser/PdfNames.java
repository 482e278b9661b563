/*
 * Holds the PDF name and dictionary key strings that lookups use, so each spelling is written
 * once. The values are plain Java strings without the leading slash of PDF name syntax.
 */
package com.solvalio.pdf.parser;

public class PdfNames {
	/**
	 * Info, Root, ID, Encrypt and Size are entries of the file trailer dictionary.
	 */
	public static final String TRAILER = "Trailer";
	public static final String INFO = "Info";
	public static final String ROOT = "Root";
	public static final String ID = "ID";
	public static final String ENCRYPT = "Encrypt";
	public static final String PAGES = "Pages";
	public static final String KIDS = "Kids";
	public static final String PAGE = "Page";
	/**
	 * Length and Filter are stream dictionary entries giving the encoded byte count and the
	 * decoding filter.
	 */
	public static final String LENGTH = "Length";
	public static final String FILTER = "Filter";
	public static final String TYPE = "Type";
	/**
	 * Form and Image are XObject Subtype values; XOBJECT_NAME holds the same string as XOBJECT.
	 */
	public static final String XOBJECT = "XObject";
	public static final String SUBTYPE = "Subtype";
	public static final String FORM = "Form";
	public static final String IMAGE = "Image";
	public static final String SIZE = "Size";
	public static final String RESOURCES = "Resources";
	public static final String FONT = "Font";
	public static final String ENCODING = "Encoding";
	public static final String BASE_FONT = "BaseFont";
	public static final String XOBJECT_NAME = "XObject";
	public static final String NAME = "Name";
	public static final String FORM_TYPE = "FormType";
	public static final String BBOX = "BBox";
	/**
	 * Optional content: OCProperties holds OCGs, the default configuration D and other Configs,
	 * each of which may carry BaseState, ON, OFF and Order.
	 */
	public static final String OC = "OC";
	public static final String OC_PROPERTIES = "OCProperties";
	public static final String OCGS = "OCGs";
	public static final String CREATOR = "Creator";
	public static final String D_KEY = "D";
	public static final String BASE_STATE = "BaseState";
	public static final String CONFIGS = "Configs";
	public static final String ORDER = "Order";
	public static final String OFF = "OFF";
	public static final String ON = "ON";
	/**
	 * These three are lower case, so only a lookup that ignores case will match the MediaBox,
	 * CropBox and Rotate keys.
	 */
	public static final String MEDIABOX = "mediabox";
	public static final String CROPBOX = "cropbox";
	public static final String CONTENTS = "Contents";
	public static final String ROTATE = "rotate";
	public static final String RECT = "Rect";
	public static final String BORDER = "Border";
	public static final String ANNOTS = "Annots";
	/**
	 * Action keys: A holds an action dictionary, S its type such as GoTo or URI, and Next any
	 * following actions.
	 */
	public static final String ACTION = "A";
	public static final String DEST = "Dest";
	public static final String ACTION_TYPE = "S";
	public static final String NEXT = "Next";
	public static final String GOTO = "GoTo";
	public static final String GOTO_R = "GoToR";
	public static final String LAUNCH = "Launch";
	public static final String URI = "URI";
	public static final String NULL = "Null";
	/**
	 * Annotation Subtype values; Widget annotations can carry the form field keys that follow.
	 */
	public static final String LINK = "Link";
	public static final String TEXT = "Text";
	public static final String OPEN = "Open";
	public static final String FREE_TEXT = "FreeText";
	public static final String LINE = "Line";
	public static final String SQUARE = "Square";
	public static final String CIRCLE = "Circle";
	public static final String HIGHLIGHT = "Highlight";
	public static final String UNDERLINE = "Underline";
	public static final String STRIKE_OUT = "StrikeOut";
	public static final String INK = "Ink";
	public static final String INK_LIST = "InkList";
	public static final String WIDGET = "Widget";
	public static final String FIELD_TYPE = "FT";
	public static final String HIGHLIGHT_MODE = "H";
	public static final String INVERT_MODE = "I";
	public static final String OWNER = "O";
	public static final String PARENT = "P";
	public static final String FIELD_NAME = "T";
	/**
	 * Holds the same string as FIELD_NAME, T.
	 */
	public static final String FIELD_NAME_ALT = "T";
	public static final String ALT_NAME = "TU";
	public static final String MAPPING_NAME = "TM";
	public static final String FIELD_FLAGS = "Ff";
	public static final String VALUE = "V";
	public static final String DEFAULT_VALUE = "DV";
	public static final String MAX_LEN = "MaxLen";
	public static final String BORDER_STYLE = "BS";
	public static final String QUAD_POINTS = "QuadPoints";
	/**
	 * Sound object keys: R is the sampling rate, B the bits per sample and E the encoding, whose
	 * values are Raw, Signed, muLaw or ALaw.
	 */
	public static final String SOUND = "Sound";
	public static final String COLOR = "C";
	public static final String KEY_R = "R";
	public static final String SAMPLE_BITS = "B";
	public static final String SOUND_ENCODING = "E";
	public static final String A_LAW = "ALaw";
	public static final String MU_LAW = "muLaw";
	public static final String SIGNED = "Signed";
	public static final String RAW = "Raw";
}
