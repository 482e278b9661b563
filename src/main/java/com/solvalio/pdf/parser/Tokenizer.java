package com.solvalio.pdf.parser;

import com.solvalio.pdf.PDFException;

import java.io.IOException;

/**
 * Splits a PostScript calculator program into tokens: "{" and "}" and operator names as
 * Strings, numbers as Integer or Double, true and false as Boolean, and an EndToken at the end.
 * Whitespace and % comments are skipped.
 */
public class Tokenizer {
	/**
	 * Returned once the input is used up.
	 */
	public static class EndToken {
	}

	public Object nextToken(PeekableInputStream in) throws PDFException {
		try {
			int ch = in.read();
			// NUL counts as whitespace. A comment runs to the end of its line.
			while (ch != -1 && (Character.isWhitespace((char) ch) || ch == 0 || ch == '%')) {
				if (ch == '%')
					while (ch != -1 && ch != '\n' && ch != '\r')
						ch = in.read();
				// The line end that ended a comment is passed over by this read.
				ch = in.read();
			}

			if (ch == -1)
				return new EndToken();
			if (ch == '{' || ch == '}')
				return String.valueOf((char) ch);

			StringBuffer token = new StringBuffer();
			token.append((char) ch);
			// Peek before consume, so the delimiter that ends the token stays for the next call.
			for (ch = in.peek(); ch != -1 && !Character.isWhitespace((char) ch) && ch != 0 && ch != '{' && ch != '}'
					&& ch != '%'; ch = in.peek()) {
				in.consume();
				token.append((char) ch);
			}

			String text = token.toString();
			if (text.equals("true") || text.equals("false")) //$NON-NLS-1$ //$NON-NLS-2$
				return Boolean.valueOf(text);
			try {
				// "3.0" and "1e5" give a Double, "42" an Integer. An integer too large for an int
				// throws and comes back as text.
				if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0)
					return Integer.valueOf(text);
				return Double.valueOf(text);
			} catch (NumberFormatException e) {
				// A token that isn't a number, such as "add", is an operator name.
				return text;
			}
		} catch (IOException e) {
			throw new PDFException("Error reading function."); //$NON-NLS-1$
		}
	}
}
