package com.solvalio.pdf.parser;

import com.solvalio.pdf.objects.ArrayObject;
import com.solvalio.pdf.objects.BooleanObject;
import com.solvalio.pdf.objects.IntegerObject;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.RealObject;
import com.solvalio.pdf.objects.ReferenceObject;

import java.awt.geom.Rectangle2D;

/**
 * Name tests and conversions of PDF objects, strings and character data.
 */
public final class CharUtil {
	private CharUtil() {
	}

	/**
	 * Names are compared ignoring case; null equals nothing.
	 */
	public static boolean namesMatch(String name, String other) {
		// equalsIgnoreCase(null) is false, so a null other never matches either.
		return name != null && name.equalsIgnoreCase(other);
	}

	public static boolean matches(Object token, String name) {
		// A token that isn't a String, such as a number or Boolean, never matches.
		return token instanceof String && namesMatch((String) token, name);
	}

	/**
	 * Keys of a graphics state parameter dictionary match exactly ("CA" and "ca" differ).
	 */
	public static boolean isKey(String expected, String key) {
		// expected must not be null; key may be.
		return expected.equals(key);
	}

	public static boolean parseBoolean(String value) {
		// Null and any text but "true", in any case, give false.
		return "true".equalsIgnoreCase(value); //$NON-NLS-1$
	}

	public static boolean toBoolean(PdfObject o) {
		o = direct(o);
		return o instanceof BooleanObject && ((BooleanObject) o).getValue();
	}

	/**
	 * Follows a linked reference without checking it; anything else is returned as it is.
	 */
	private static PdfObject direct(PdfObject o) {
		// A reference with a null target stops the walk and is returned itself, so it reads as
		// neither boolean nor number.
		while (o instanceof ReferenceObject && ((ReferenceObject) o).getTarget() != null)
			o = ((ReferenceObject) o).getTarget();
		return o;
	}

	/**
	 * The number's value; 0 for null or for an object that is not a number.
	 */
	public static double toDouble(PdfObject o) {
		o = direct(o);
		if (o instanceof IntegerObject)
			return ((IntegerObject) o).intValue();
		if (o instanceof RealObject)
			return ((RealObject) o).getValue();
		return 0;
	}

	public static int toInt(PdfObject o) {
		// Truncates toward zero: 2.9 gives 2, -2.9 gives -2. Values beyond the int range clamp to
		// Integer.MIN_VALUE or MAX_VALUE.
		return (int) toDouble(o);
	}

	public static float toFloat(PdfObject o) {
		return (float) toDouble(o);
	}

	/**
	 * Accepts a PDF number, a java.lang.Number or a String.
	 */
	public static double toDouble(Object o) {
		if (o instanceof PdfObject)
			return toDouble((PdfObject) o);
		if (o instanceof Number)
			return ((Number) o).doubleValue();
		if (o instanceof String)
			try {
				// Text that isn't a whole number falls back to its leading integer: "12abc" gives
				// 12, "12.5px" gives 12.
				return Double.parseDouble(((String) o).trim());
			} catch (NumberFormatException e) {
				return toInt((String) o);
			}
		return 0;
	}

	public static float toFloat(Object o) {
		return (float) toDouble(o);
	}

	public static int toInt(Object o) {
		return (int) toDouble(o);
	}

	/**
	 * The leading integer of the text, 0 when there is none; never throws.
	 */
	public static int toInt(String s) {
		if (s == null)
			return 0;
		s = s.trim();
		int end = 0;
		// One sign is allowed. "+", "-" or empty text fails to parse and gives 0.
		if (end < s.length() && (s.charAt(end) == '-' || s.charAt(end) == '+'))
			end++;
		while (end < s.length() && Character.isDigit(s.charAt(end)))
			end++;
		try {
			// More digits than an int holds also throw, so the result is 0, not a clipped value.
			return Integer.parseInt(s.substring(0, end));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean isNumeric(Object o) {
		// A Number is numeric whatever its value. A PdfObject never is, not even a PDF number.
		if (!(o instanceof String))
			return o instanceof Number;
		try {
			Double.parseDouble(((String) o).trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * One byte per char (Latin-1).
	 */
	public static byte[] toBytes(char[] chars) {
		byte[] bytes = new byte[chars.length];
		for (int i = 0; i < chars.length; i++)
			bytes[i] = (byte) chars[i];
		return bytes;
	}

	public static char[] toChars(byte[] bytes) {
		char[] chars = new char[bytes.length];
		for (int i = 0; i < bytes.length; i++)
			chars[i] = (char) (bytes[i] & 0xFF);
		return chars;
	}

	/**
	 * [llx lly urx ury] as a rectangle; null for null.
	 */
	public static Rectangle2D toRectangle(ArrayObject a) {
		if (a == null)
			return null;
		double x1 = toDouble(a.get(0));
		double y1 = toDouble(a.get(1));
		// Width or height is negative when the array gives the upper corner first.
		return new Rectangle2D.Double(x1, y1, toDouble(a.get(2)) - x1, toDouble(a.get(3)) - y1);
	}

	/**
	 * A rectangle in top-down page space as a PDF rectangle in bottom-up space.
	 */
	public static ArrayObject toPdfRect(Rectangle2D r, double pageHeight) {
		ArrayObject a = new ArrayObject();
		a.add(new RealObject(r.getX()));
		// The flip swaps the edges. A box at y 10, 20 high, on an 800 high page gives lly 770 and
		// ury 790.
		a.add(new RealObject(pageHeight - r.getMaxY()));
		a.add(new RealObject(r.getMaxX()));
		a.add(new RealObject(pageHeight - r.getY()));
		return a;
	}
}
