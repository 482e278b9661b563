/*
 * Represents a bare PDF keyword or operator token, whose text is held as one of the shared
 * constants below. The public constructor looks the token text up in COMMANDS and stores the
 * constant instance found there. Text that is not in the table is rejected with a PDFException.
 * Because a keyword built that way holds the canonical instance, isOperator can compare by
 * reference against the constants. A keyword has no Java value and writes no bytes.
 */
package com.solvalio.pdf.objects;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.parser.PdfWriter;

import java.io.IOException;
import java.util.Hashtable;

public class Keyword extends PdfObject{
	/**
	 * Holds the canonical constant for this token. It stays null after the protected constructor
	 * unless a subclass assigns it.
	 */
	protected String operator;
	
	/**
	 * File-structure tokens: the dictionary and array delimiters, plus the words that frame
	 * objects, cross-reference sections and the trailer.
	 */
	public final static String DICT_BEGIN	= "<<";
	public final static String DICT_END	 = ">>";
	public final static String ARRAY_BEGIN = "[";
	public final static String ARRAY_END	= "]";	
	public final static String XREF		 = "xref";	
	public final static String TRAILER	  = "trailer";	
	public final static String START_XREF	= "startxref";	
	public final static String OBJ		   = "obj";	
	public final static String END_OBJ	   = "endobj";	
	
	/**
	 * The indirect-reference marker and the words placed around raw stream bytes.
	 */
	public final static String REF		   = "R";	
	public final static String STREAM		= "stream";	
	public final static String END_STREAM	= "endstream";
	
	/**
	 * Path-painting operators. Case matters here: "S" and "s", "f" and "F", and "B" and "b" are
	 * distinct keys in COMMANDS.
	 */
	public final static String STROKE			 = "S";
	public final static String CLOSE_STROKE		 = "s";
	public final static String FILL				 = "f";
	public final static String FILL_COMPAT		  = "F";
	public final static String FILL_EVEN_ODD		  = "f*";
	public final static String FILL_STROKE			   = "B";
	public final static String FILL_STROKE_EVEN_ODD	   = "B*";
	public final static String CLOSE_FILL_STROKE	 = "b";
	public final static String CLOSE_FILL_STROKE_EVEN_ODD	= "b*";	
	public final static String END_PATH		   = "n";
	public final static String SHADE		   = "sh";
	
	/**
	 * These hold the same text as END_PATH and FILL. Java interns equal string literals, so they
	 * are the very same String instances, and a == test against either name matches.
	 */
	public final static String END_PATH_ALIAS	 = "n";
	public final static String FILL_ALIAS		 = "f";
		
	/**
	 * Colour operators; by their names, the upper-case forms set stroking values and the
	 * lower-case forms set fill values.
	 */
	public final static String SET_RGB_FILL		  = "rg";
	public final static String SET_RGB_STROKE		 = "RG";
	public final static String SET_GRAY_FILL		  = "g";
	public final static String SET_GRAY_STROKE		 = "G";
	public final static String SET_CMYK_FILL		 = "k";
	public final static String SET_CMYK_STROKE		 = "K";
	public final static String SET_COLOR_STROKE	   = "SC";
	public final static String SET_COLOR_FILL		   = "sc";
	public final static String SET_COLOR_STROKE_PATTERN =  "SCN";
	public final static String SET_COLOR_FILL_PATTERN	 = "scn";
	public final static String SET_COLORSPACE_STROKE	 = "CS";
	public final static String SET_COLORSPACE_FILL	   = "cs";
	
	/**
	 * Text-object and text-state operators. The single-quote and double-quote strings are
	 * operators too and are table keys like any other.
	 */
	public final static String BEGIN_TEXT	= "BT";	
	public final static String END_TEXT	   = "ET";	
	public final static String MOVE_TEXT	  = "Td";	
	public final static String MOVE_TEXT_SET_LEADING	= "TD";	
	public final static String SET_TEXT_MATRIX	 = "Tm";	
	public final static String NEXT_LINE	   = "T*";	
	public final static String CHAR_SPACING	= "Tc";	
	public final static String WORD_SPACING	= "Tw";	
	public final static String HORIZ_SCALING   = "Tz";	
	public final static String LEADING	  = "TL";	
	public final static String FONT	= "Tf";	
	public final static String RENDER_MODE  = "Tr";	
	public final static String RISE	 = "Ts";	
	public final static String SHOW_TEXT	  = "Tj";	
	public final static String NEXT_LINE_SHOW	= "'";	
	public final static String NEXT_LINE_SHOW_SPACING	= "\"";	
	public final static String SHOW_TEXT_ARRAY  = "TJ";
	
	/**
	 * Width operators for Type 3 glyph descriptions.
	 */
	public final static String TYPE3_WIDTH	 = "d0";	
	public final static String TYPE3_WIDTH_BBOX	   = "d1";	
	
	/**
	 * Graphics-state, transformation, line-style and path-construction operators.
	 */
	public final static String SAVE_STATE		= "q";
		
	public final static String RESTORE_STATE		= "Q";
	public final static String CONCAT_MATRIX		= "cm";
	public final static String LINE_WIDTH			= "w";
	public final static String LINE_CAP				= "J";
	public final static String LINE_JOIN			= "j";
	public final static String MITER_LIMIT			= "M";
	public final static String DASH					= "d";
	public final static String RENDERING_INTENT		= "ri";
	public final static String FLATNESS				= "i";
	public final static String GRAPHICS_STATE		= "gs";
	public final static String XOBJECT			= "Do";
	public final static String MOVE_TO				= "m";
	public final static String LINE_TO				= "l";
	public final static String CURVE_TO			= "c";
	public final static String CURVE_TO_V			= "v";
	public final static String CURVE_TO_Y			= "y";
	public final static String RECTANGLE			= "re";
	public final static String CLOSE_PATH			= "h";
	
	/**
	 * Clipping operators for the nonzero and even-odd rules.
	 */
	public final static String CLIP			= "W";
	public final static String CLIP_EVEN_ODD	= "W*";
			
	/**
	 * Markers that begin an inline image, start its data and end it.
	 */
	public final static String INLINE_IMAGE_BEGIN	= "BI";
	public final static String INLINE_IMAGE_END	= "EI";
	public final static String INLINE_IMAGE_DATA  = "ID";
			
	/**
	 * Marked-content and compatibility-section operators.
	 */
	public final static String BEGIN_MARKED_CONTENT		  = "BMC";	
	public final static String BEGIN_MARKED_CONTENT_PROPS= "BDC";	
	public final static String END_MARKED_CONTENT			= "EMC";	
	public final static String BEGIN_COMPAT				= "BX";
	public final static String END_COMPAT					= "EX";
	public final static String MARKED_POINT				= "MP";
	public final static String MARKED_POINT_PROPS			= "DP";
	
	/**
	 * Extra tokens: the end-of-file comment marker and the two braces are accepted as keywords in
	 * the same way as the operators.
	 */
	public final static String EOF_MARKER = "%%EOF";
	public final static String BRACE_OPEN = "{";
	public final static String BRACE_CLOSE = "}";
	
	/**
	 * Maps each accepted token text to its constant instance; the value stored is what the
	 * constructor keeps. Every constant declared above is put in as a key. A new constant added
	 * without a put here would make new Keyword(...) reject its text.
	 */
	private final static Hashtable COMMANDS = new Hashtable();
	static {
		COMMANDS.put(Keyword.DICT_BEGIN, Keyword.DICT_BEGIN);
		COMMANDS.put(Keyword.DICT_END, Keyword.DICT_END);
		COMMANDS.put(Keyword.ARRAY_BEGIN, Keyword.ARRAY_BEGIN);
		COMMANDS.put(Keyword.ARRAY_END, Keyword.ARRAY_END);
		COMMANDS.put(Keyword.XREF, Keyword.XREF);
		COMMANDS.put(Keyword.TRAILER, Keyword.TRAILER);
		COMMANDS.put(Keyword.START_XREF, Keyword.START_XREF);
		COMMANDS.put(Keyword.OBJ, Keyword.OBJ);
		COMMANDS.put(Keyword.END_OBJ, Keyword.END_OBJ);
		COMMANDS.put(Keyword.REF, Keyword.REF);
		COMMANDS.put(Keyword.STREAM, Keyword.STREAM);
		COMMANDS.put(Keyword.END_STREAM, Keyword.END_STREAM);
		COMMANDS.put(Keyword.STROKE, Keyword.STROKE);
		COMMANDS.put(Keyword.CLOSE_STROKE, Keyword.CLOSE_STROKE);
		COMMANDS.put(Keyword.FILL, Keyword.FILL);
		COMMANDS.put(Keyword.FILL_COMPAT, Keyword.FILL_COMPAT);
		COMMANDS.put(Keyword.FILL_EVEN_ODD, Keyword.FILL_EVEN_ODD);
		COMMANDS.put(Keyword.FILL_STROKE_EVEN_ODD, Keyword.FILL_STROKE_EVEN_ODD);
		COMMANDS.put(Keyword.CLOSE_FILL_STROKE_EVEN_ODD, Keyword.CLOSE_FILL_STROKE_EVEN_ODD);
		COMMANDS.put(Keyword.FILL_STROKE, Keyword.FILL_STROKE);
		COMMANDS.put(Keyword.CLOSE_FILL_STROKE, Keyword.CLOSE_FILL_STROKE);
		COMMANDS.put(Keyword.END_PATH, Keyword.END_PATH);
		COMMANDS.put(Keyword.SHADE, Keyword.SHADE);
			
		COMMANDS.put(Keyword.SET_RGB_FILL, Keyword.SET_RGB_FILL);
		COMMANDS.put(Keyword.SET_RGB_STROKE, Keyword.SET_RGB_STROKE);
		COMMANDS.put(Keyword.SET_GRAY_FILL, Keyword.SET_GRAY_FILL);
		COMMANDS.put(Keyword.SET_GRAY_STROKE, Keyword.SET_GRAY_STROKE);
		COMMANDS.put(Keyword.SET_CMYK_FILL, Keyword.SET_CMYK_FILL);
		COMMANDS.put(Keyword.SET_CMYK_STROKE, Keyword.SET_CMYK_STROKE);
		COMMANDS.put(Keyword.SET_COLOR_STROKE, Keyword.SET_COLOR_STROKE);
		COMMANDS.put(Keyword.SET_COLOR_FILL, Keyword.SET_COLOR_FILL);
		COMMANDS.put(Keyword.SET_COLOR_STROKE_PATTERN, Keyword.SET_COLOR_STROKE_PATTERN);
		COMMANDS.put(Keyword.SET_COLOR_FILL_PATTERN, Keyword.SET_COLOR_FILL_PATTERN);
		COMMANDS.put(Keyword.SET_COLORSPACE_STROKE, Keyword.SET_COLORSPACE_STROKE);
		COMMANDS.put(Keyword.SET_COLORSPACE_FILL, Keyword.SET_COLORSPACE_FILL);
		
		COMMANDS.put(Keyword.BEGIN_TEXT, Keyword.BEGIN_TEXT);
		COMMANDS.put(Keyword.END_TEXT, Keyword.END_TEXT);
		COMMANDS.put(Keyword.MOVE_TEXT, Keyword.MOVE_TEXT);
		COMMANDS.put(Keyword.MOVE_TEXT_SET_LEADING, Keyword.MOVE_TEXT_SET_LEADING);
		COMMANDS.put(Keyword.SET_TEXT_MATRIX, Keyword.SET_TEXT_MATRIX);
		COMMANDS.put(Keyword.NEXT_LINE, Keyword.NEXT_LINE);
		COMMANDS.put(Keyword.CHAR_SPACING, Keyword.CHAR_SPACING);
		COMMANDS.put(Keyword.WORD_SPACING, Keyword.WORD_SPACING);
		COMMANDS.put(Keyword.HORIZ_SCALING, Keyword.HORIZ_SCALING);
		COMMANDS.put(Keyword.LEADING, Keyword.LEADING);
		COMMANDS.put(Keyword.FONT, Keyword.FONT);
		COMMANDS.put(Keyword.RENDER_MODE, Keyword.RENDER_MODE);
		COMMANDS.put(Keyword.RISE, Keyword.RISE);
		COMMANDS.put(Keyword.SHOW_TEXT, Keyword.SHOW_TEXT);
		COMMANDS.put(Keyword.NEXT_LINE_SHOW, Keyword.NEXT_LINE_SHOW);
		COMMANDS.put(Keyword.NEXT_LINE_SHOW_SPACING, Keyword.NEXT_LINE_SHOW_SPACING);
		COMMANDS.put(Keyword.SHOW_TEXT_ARRAY, Keyword.SHOW_TEXT_ARRAY);
		
		COMMANDS.put(Keyword.TYPE3_WIDTH, Keyword.TYPE3_WIDTH);
		COMMANDS.put(Keyword.TYPE3_WIDTH_BBOX, Keyword.TYPE3_WIDTH_BBOX);
		
		COMMANDS.put(Keyword.SAVE_STATE, Keyword.SAVE_STATE);
		
		
		COMMANDS.put(Keyword.RESTORE_STATE, Keyword.RESTORE_STATE);
		COMMANDS.put(Keyword.CONCAT_MATRIX, Keyword.CONCAT_MATRIX);
		COMMANDS.put(Keyword.LINE_WIDTH, Keyword.LINE_WIDTH);
		COMMANDS.put(Keyword.LINE_CAP, Keyword.LINE_CAP);
		COMMANDS.put(Keyword.LINE_JOIN, Keyword.LINE_JOIN);
		COMMANDS.put(Keyword.MITER_LIMIT, Keyword.MITER_LIMIT);
		COMMANDS.put(Keyword.DASH, Keyword.DASH);
		COMMANDS.put(Keyword.RENDERING_INTENT, Keyword.RENDERING_INTENT);
		COMMANDS.put(Keyword.FLATNESS, Keyword.FLATNESS);
		COMMANDS.put(Keyword.GRAPHICS_STATE, Keyword.GRAPHICS_STATE);
		COMMANDS.put(Keyword.XOBJECT, Keyword.XOBJECT);
		COMMANDS.put(Keyword.MOVE_TO, Keyword.MOVE_TO);
		COMMANDS.put(Keyword.LINE_TO, Keyword.LINE_TO);
		COMMANDS.put(Keyword.CURVE_TO, Keyword.CURVE_TO);
		COMMANDS.put(Keyword.CURVE_TO_V, Keyword.CURVE_TO_V);
		COMMANDS.put(Keyword.CURVE_TO_Y, Keyword.CURVE_TO_Y);
		COMMANDS.put(Keyword.RECTANGLE, Keyword.RECTANGLE);
		COMMANDS.put(Keyword.CLOSE_PATH, Keyword.CLOSE_PATH);
		COMMANDS.put(Keyword.CLIP, Keyword.CLIP);
		COMMANDS.put(Keyword.CLIP_EVEN_ODD, Keyword.CLIP_EVEN_ODD);
		
		COMMANDS.put(Keyword.BEGIN_COMPAT, Keyword.BEGIN_COMPAT);
		COMMANDS.put(Keyword.END_COMPAT, Keyword.END_COMPAT);
		COMMANDS.put(Keyword.BEGIN_MARKED_CONTENT, Keyword.BEGIN_MARKED_CONTENT);
		COMMANDS.put(Keyword.BEGIN_MARKED_CONTENT_PROPS, Keyword.BEGIN_MARKED_CONTENT_PROPS);
		COMMANDS.put(Keyword.END_MARKED_CONTENT, Keyword.END_MARKED_CONTENT);
		COMMANDS.put(Keyword.MARKED_POINT, Keyword.MARKED_POINT);
		COMMANDS.put(Keyword.MARKED_POINT_PROPS, Keyword.MARKED_POINT_PROPS);
		
		COMMANDS.put(Keyword.INLINE_IMAGE_BEGIN, Keyword.INLINE_IMAGE_BEGIN);
		COMMANDS.put(Keyword.INLINE_IMAGE_END, Keyword.INLINE_IMAGE_END);
		COMMANDS.put(Keyword.INLINE_IMAGE_DATA, Keyword.INLINE_IMAGE_DATA);
		
		// Puts the FILL and END_PATH keys again with their alias constants. These are the same
		// interned strings, so later lookups return exactly what they returned before.
		COMMANDS.put(Keyword.FILL, Keyword.FILL_ALIAS);
		COMMANDS.put(Keyword.END_PATH, Keyword.END_PATH_ALIAS);
		// Lets "%%EOF" be built as a keyword instead of being rejected.
		COMMANDS.put(Keyword.EOF_MARKER, Keyword.EOF_MARKER);
		
		COMMANDS.put(Keyword.BRACE_OPEN, Keyword.BRACE_OPEN);
		COMMANDS.put(Keyword.BRACE_CLOSE, Keyword.BRACE_CLOSE);
	}

	/**
	 * Example: new Keyword("Tj") gets the SHOW_TEXT instance. new Keyword("tj") throws, because
	 * keys match case exactly.
	 */
	public Keyword(String op) throws PDFException{
		operator = (String)COMMANDS.get(op);
		if(operator == null)
			throw new PDFException("Unrecognized command: "+op);
	}
	
	/**
	 * For subclasses. It leaves operator null, so getOperator and toString return null, and
	 * isOperator(null) returns true.
	 */
	protected Keyword(){
	}
	
	public String getOperator() {
		return operator;
	}
	
	public String toString(){
		return operator;
	}
	
	/**
	 * Callers must pass one of this class's constants. A string with the same characters built at
	 * run time, for example by substring, is a different object and yields false.
	 */
	public boolean isOperator(String test){
		//simple note here: use == because all the strings come from the constants, so they are in the same place in memory
		if(test == operator)
			return true;
		return false;
	}	
	
	/**
	 * A keyword carries no value, so callers always get null here.
	 */
	public Object toJavaObject() {
		return null;
	}
	
	/**
	 * Writes no bytes.
	 */
	public void writeTo(PdfWriter writer)
	throws IOException, PDFException
	{
	}
}
