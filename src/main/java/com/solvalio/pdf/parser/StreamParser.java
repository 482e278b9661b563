/*
 * Turns a PDF byte stream into objects and drives a CommandHandler with them. parse pulls one
 * token at a time from nextObject and pushes operands onto a stack that it shares with the
 * handler. When a closing delimiter arrives, the "[" and "<<" items are folded into arrays and
 * dictionaries, and "n g R" becomes a reference. Stream and inline-image data are read as raw
 * bytes. Every other keyword is passed to the handler together with the stack, and the handler is
 * expected to pop its own operands.
 */
package com.solvalio.pdf.parser;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.ArrayObject;
import com.solvalio.pdf.objects.BooleanObject;
import com.solvalio.pdf.objects.DictionaryObject;
import com.solvalio.pdf.objects.EndOfInput;
import com.solvalio.pdf.objects.IntegerObject;
import com.solvalio.pdf.objects.Keyword;
import com.solvalio.pdf.objects.NameObject;
import com.solvalio.pdf.objects.NullObject;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.RealObject;
import com.solvalio.pdf.objects.ReferenceObject;
import com.solvalio.pdf.objects.StreamObject;
import com.solvalio.pdf.objects.StringObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

public class StreamParser {
	public static final int EOF = -1;
	/**
	 * Byte-class table indexed by a byte value. Entries of 1 are skipped as white space between
	 * tokens and inside hex strings, and any nonzero entry ends a keyword or a name.
	 */
	private static int [] charTypes;
	
	static {
		charTypes = new int [256];
		charTypes[0] = 1;
		charTypes[9] = 1;
		charTypes[10] = 1;
		charTypes[12] = 1;
		charTypes[13] = 1;
		charTypes[32] = 1;
		charTypes[37] = 2;
		charTypes[40] = 2;
		charTypes[41] = 2;
		charTypes[47] = 2;
		charTypes[60] = 2;
		charTypes[62] = 2;
		charTypes[91] = 2;
		charTypes[93] = 2;
		charTypes[123] = 2;
		charTypes[125] = 2;
	}

	/**
	 * The loop stops only on an EndOfInput token, so any syntax error surfaces as a PDFException
	 * or a cast failure from a handler or builder.
	 */
	public void parse(CommandHandler handler, InputStream in) throws PDFException {
		Stack stack = new Stack();
		PeekableInputStream stream = new PeekableInputStream(in);
		
		PdfObject nextObject = nextObject(stream);
		while (!( nextObject instanceof EndOfInput)) {
			if ( nextObject instanceof Keyword) {
				// Opening delimiters stay on the stack as markers, and buildArray or
				// buildDictionary later pops back down to them.
				if ( nextObject.isOperator("[") ||  nextObject.isOperator("<<"))
					stack.push( nextObject);
				// Is this special reference operation, handled internal to the parser?
				// R does not create a command, but creates a reference obj
				else if ( nextObject.isOperator("]"))
					buildArray(stack);
				else if ( nextObject.isOperator("BI"))
					stack.push(new Keyword("<<"));
				else if ( nextObject.isOperator(">>"))
					buildDictionary(stack);
				else if ( nextObject.isOperator("R")) {
					// The generation is popped first because it was pushed last: "12 0 R" pushes
					// 12 and then 0, giving a reference to object 12, generation 0.
					IntegerObject genNum = (IntegerObject) stack.pop();
					IntegerObject objNum = (IntegerObject) stack.pop();
					stack.push(new ReferenceObject(objNum.intValue(), genNum.intValue()));
				} else if ( nextObject.isOperator("ID")) {
					// BI pushed a "<<" marker, so the key/value pairs between BI and ID fold into
					// the image dictionary here.
					buildDictionary(stack);

					PdfObject dictObj = (PdfObject) stack.pop();
					if (!( dictObj instanceof DictionaryObject))
						throw new PDFException("Invalid inline image.");

					DictionaryObject dict = (DictionaryObject) dictObj;
					boolean strip = true;

					// The short key F is consulted only when Filter is absent.
					PdfObject filters = dict.getEntry("Filter");
					if ( filters == null)
						filters = dict.getEntry("F");

					if ( filters != null) {
						// When there is a filter array, only its first filter decides whether to
						// strip.
						if ( filters instanceof ArrayObject)
							filters = ((ArrayObject) filters).get(0); 
							
						// For ASCII hex or ASCII85 data, strip is false, so a single white-space
						// byte after ID is kept as data instead of being dropped.
						if ( filters.matchesName("ASCIIHexDecode") ||  filters.matchesName("ASCII85Decode"))
							strip = false;
					}

					// readStreamBytes consumes the EI bytes itself, so the parser sends the EI
					// command to the handler on its own.
					byte [] data = readStreamBytes(stream, "EI", strip);

					StreamObject obj = new StreamObject();
					obj.setDictionary(dict);
					obj.setData(data);

					stack.push(obj);
					handler.handleCommand(new Keyword("EI"), stack);
				} else if ( nextObject.isOperator("stream"))
					stack.push(readStream((PdfObject) stack.pop(), stream));
				else
					handler.handleCommand((Keyword)  nextObject, stack);
			} else
				stack.push( nextObject);

			 nextObject = nextObject(stream);
		}

		// The closing %%EOF command reaches the handler with whatever is still left on the stack.
		handler.handleCommand(new Keyword("%%EOF"), stack);
	}

	/**
	 * Transform the top items in the operand stack into a dictionary object
	 */
	private void buildDictionary(Stack stack) throws PDFException {
		// Items pop as value and then key, so "<< /A 1 /B 2 >>" pops 2, /B, 1, /A and then the
		// marker. With an odd item count, the key pop lands on the marker and throws, as in "<< /A
		// >>".
		DictionaryObject dict = new DictionaryObject();
		PdfObject o;
		while (stack.size() > 0) {
			o = (PdfObject) stack.pop();
			if ( o.isOperator("<<"))
				break;

			PdfObject key = (PdfObject) stack.pop();

			if (!( key instanceof NameObject))
				throw new PDFException( "Invalid dictionary entry.");

			dict.put(((NameObject) key).getName(), o);
		}
		stack.push(dict);
	}

	/**
	 * Transform the top items in the operand stack into an Array object
	 */
	private void buildArray(Stack stack) {
		ArrayObject array = new ArrayObject();
		PdfObject o;
		while (stack.size() > 0) {
			o = (PdfObject) stack.pop();
			if ( o.isOperator("["))
				break;
			// Items come off the stack in reverse, so inserting each one at index 0 restores
			// source order.
			array.insert(o, 0);
		}
		stack.push(array);
	}

	public PdfObject nextObject(PeekableInputStream stream) throws PDFException {
		try {
			// Comments and white space are consumed first, so ch is the first significant byte.
			int ch = skipWhitespace(stream);
			
			if ( ch == EOF)
				return new EndOfInput();
			
			if ( ch >= '0' &&  ch <= '9' ||  ch == '-' ||  ch == '.')
				return readNumber( ch, stream);
			else if ( ch == '(')
				return readLiteralString( ch, stream);
			else if ( ch == '/')
				return readName( ch, stream);
			else if ( ch == '[')
				return new Keyword("[");
			else if ( ch == ']')
				return new Keyword("]");
			else if ( ch == '<') {
				// The byte after "<" is only peeked: either it completes "<<", or readHexString
				// reads it again as the first hex digit.
				int c = stream.peek();
				if ( c == '<') {
					stream.consume();
					return new Keyword("<<");
				}

				return readHexString( c, stream);
			} else if ( ch == '>')  {
				if ( stream.peek() == '>') {
					stream.consume();
					return new Keyword(">>");
				} else
					throw new PDFException("Illegal character '>'");
			} else if ( ch == ')') 
				throw new PDFException("Illegal character '" +  ch + "'");
			else
				return readKeyword( ch, stream);
		} catch (IOException e) {
			throw new PDFException("Error reading file.");
			}
	}

	/**
	 * Reads until a byte with a nonzero class or EOF, then turns names beginning with true, false
	 * or null into objects. Anything else goes to makeKeyword, which a subclass can override.
	 */
	private PdfObject readKeyword(int ch, PeekableInputStream stream)
			throws IOException, PDFException {
		StringBuffer sb = new StringBuffer();
		sb.append((char) ch);
		while ((ch = stream.peek()) != EOF && charTypes[ch] == 0) {
			stream.consume();
			sb.append((char) ch);
		}
		String cmd = sb.toString();
		if (cmd.startsWith("true")) 
			return new BooleanObject(true);
		else if   (cmd.startsWith("false"))
			return new BooleanObject(false);
		else if   (cmd.startsWith("null"))
			return new NullObject();
		else
			return makeKeyword(cmd);
	}

	protected PdfObject makeKeyword(String cmd) throws PDFException {
		return new Keyword(cmd);
	}

	/**
	 * Each hex digit shifts c left by four bits before it is added, and every two digits emit one
	 * char, with white space skipped. An odd last digit is padded with zero, so "<414>" gives 0x41
	 * and 0x40.
	 */
	private StringObject readHexString(int ch, PeekableInputStream stream)
			throws IOException, PDFException {

		CharArrayBuilder builder = new CharArrayBuilder();
		char c = 0;
		int i = 0;

		while ((ch = stream.read()) != '>') {
			if (ch == EOF)
				throw new PDFException( "Unterminated hex string");
			if (charTypes[ch] == 1)
				continue;
			c <<= 4;

			if (!TextUtil.isHexDigit(ch))
				throw new PDFException("Illegal character " + ch + " in hex string.");

			c += TextUtil.hexValue(ch);
			if (++i == 2) {
				builder.append(c);
				c = 0;
				i = 0;
			}
		}
		if (i == 1)
			builder.append((char) (c<<4));

		// A leading FE FF byte order mark means UTF-16 text, in a hex string as in a literal one
		return new StringObject(StringObject.decodeText(builder.toCharArray()));
	}

	/**
	 * The leading slash has already been consumed. "#xx" becomes one char, so "/A#20B" reads as "A
	 * B", while a "#" without a following hex digit is kept as it is.
	 */
	private NameObject readName(int ch, PeekableInputStream stream)
			throws IOException, PDFException {
		StringBuffer buf = new StringBuffer();

		while ((ch = stream.peek()) != EOF && charTypes[ch] == 0) {
			stream.consume();
			if (ch == '#') {
				int next = stream.peek();
				if (TextUtil.isHexDigit(next)) {
					int x = TextUtil.hexValue(next);
					stream.consume();

					x <<= 4;
					ch = stream.read();
					if (!TextUtil.isHexDigit(ch))
						throw new PDFException( "Illegal digit in hex char in name");
					x += TextUtil.hexValue(ch);

					ch = x;
				}

			}
			buf.append((char) ch);
		}

		return new NameObject(buf.toString());
	}

	private StringObject readLiteralString(int ch, PeekableInputStream stream)
			throws IOException, PDFException {
		CharArrayBuilder buf = new CharArrayBuilder();

		boolean done = false;
		// open tracks nesting depth, so balanced unescaped parentheses stay inside the string.
		int open = 1;
		do {
			int c;
			switch (c = stream.read()) {
			case EOF:
				throw new PDFException("Unterminated string");

			case '\\':
				c = stream.read();
				switch (c) {
				case EOF:
					throw new PDFException("Unterminated string");
				// A backslash before a line end continues the line; c becomes -1, so the check
				// below appends nothing.
				case '\n':
					c = -1;
					break;
				case '\r':
					if (stream.peek() == '\n')
						stream.consume();
					c = -1;
					break;
				case 'n':
					c = '\n';
					break;
				case 'r':
					c = '\r';
					break;
				case 't':
					c = '\t';
					break;
				case 'b':
					c = '\b';
					break;
				case 'f':
					c = '\f';
					break;
				case '\\':
				case '(':
				case ')':
					break;
				// Up to three octal digits are read: "\101" gives 65, while "\0" followed by a
				// non-digit gives 0.
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7': {
					int x = c - '0';
					ch = stream.peek();
					if ((ch >= '0') && (ch <= '7')) {
						stream.consume();
						x = (x << 3) + (ch - '0');
						ch = stream.peek();
						if ((ch >= '0') && (ch <= '7')) {
							stream.consume();
							x = (x << 3) + (ch - '0');
						}
					}
					c = (char) x;
					break;
				}
				}
				// An unknown escape such as "\q" keeps the char and drops the backslash.
				break;

			// Only the parenthesis that brings the depth back to zero ends the string, and that
			// one is not appended.
			case ')':
				if (--open == 0) {
					done = true;
					c = -1;
				}
				break;

			case '(':
				++open;
				break;
			}
			if (c != EOF)
				buf.append((char) c);
		} while (!done);
		return new StringObject(StringObject.decodeText(buf.toCharArray()));
	}

	/**
	 * A leading "." goes straight to the fraction with an integer part of 0, and "-" alone yields
	 * the integer 0.
	 */
	private PdfObject readNumber(int ch, PeekableInputStream stream) throws IOException {
		boolean neg = false;
		int val = 0;

		if (ch == '-')
			neg = true;
		else if (ch == '.')
			return readFraction(stream, val, neg);
		else
			val = ch - '0';

		while (true) {
			ch = stream.peek();
			if (!TextUtil.isDigit(ch))
				break;
			stream.consume();
			val = val * 10 + (ch - '0');
		}

		if (ch == '.') {
			stream.consume();
			return readFraction(stream, val, neg);
		}

		return new IntegerObject((neg) ? -val : val);
	}

	/**
	 * Each digit adds a smaller place value, so "3.25" gives 3 + 0.2 + 0.05.
	 */
	private RealObject readFraction(PeekableInputStream stream, int val, boolean neg)
			throws IOException {

		double nval = val;
		int ch;
		double scl = 0.1;

		while ((ch = stream.peek()) != EOF) {
			if (!TextUtil.isDigit(ch))
				break;
			stream.consume();
			nval += scl * (ch - '0');
			scl *= 0.1;
		}

		return new RealObject((neg) ? -nval : nval);
	}

	/**
	 * Reads raw bytes until the terminator, which is matched byte by byte. On a mismatch, the
	 * match restarts at 1 if the byte equals the terminator's first byte, otherwise at 0.
	 */
	private byte[] readStreamBytes(PeekableInputStream stream, String terminator, boolean strip)
			throws PDFException {
		try {
			int ch = stream.read();
			boolean separated = ch == '\r' || ch == '\n';

			// One CR, LF or CRLF after the keyword is the separator before the data and is
			// dropped; else one white-space byte is when stripping.
			if (ch == '\r')
				ch = stream.read();

			if (ch == '\n')
				ch = stream.read();

			if (strip && !separated && charTypes[ch] == 1)
				ch = stream.read();

			int i = 0;
			ByteBuffer buf = new ByteBuffer();

			while ((ch != EOF) && (i < terminator.length())) {
				if (ch == terminator.charAt(i)) {
					++i;
					if (i == terminator.length())
						break;
				} else if (ch == terminator.charAt(0))
					i = 1;
				else
					i = 0;

				// Every byte except the last terminator byte is buffered. For "AB\nendstream" the
				// buffer holds "AB\nendstrea" (11 bytes), position 11-9=2 holds "\n", and 2 bytes
				// are returned.
				buf.writeByte((byte) ch);
				ch = stream.read();
			}

			// The final terminator byte is not buffered, so terminator length minus one bytes are
			// removed, plus a preceding newline when there is one; an empty stream has none.
			if (buf.size() >= terminator.length() && buf.get(buf.size() - terminator.length()) == '\n')
				return buf.toByteArray(buf.size() - terminator.length());
			else
				return buf.toByteArray(buf.size() - (terminator.length() - 1));
		} catch (IOException e) {
			throw new PDFException("Error reading file.");
		}
	}

	/**
	 * The dictionary was pushed before the stream keyword. Stripping is off, so only the CR, LF or
	 * CRLF separator is dropped.
	 */
	private StreamObject readStream(PdfObject dictObj, PeekableInputStream stream)
			throws PDFException {
		if (!(dictObj instanceof DictionaryObject)) 
			throw new PDFException("Invalid stream.");

		byte[] bytes = readStreamBytes(stream, "endstream", false);

		StreamObject obj = new StreamObject();
		obj.setDictionary((DictionaryObject) dictObj);
		obj.setData(bytes);
		return obj;
	}

	/**
	 * A comment runs from "%" to the next CR or LF. The first significant byte is returned already
	 * consumed, or EOF is returned.
	 */
	private int skipWhitespace(PeekableInputStream stream) throws IOException {
		boolean comment = false;
		int c;
		
		while ((c = stream.read()) == EOF || comment || c == '%' || charTypes[c] == 1) {
			if (c == EOF)
				return c;
			if (comment) {
				if ((c == '\r') || (c == '\n'))
					comment = false;
			} else if (c == '%')
				comment = true;
		}

		return c;
	}
}
