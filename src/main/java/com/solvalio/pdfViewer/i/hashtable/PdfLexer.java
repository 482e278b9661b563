package com.solvalio.pdfViewer.i.hashtable;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class PdfLexer extends InputStream {
	public static final int EOF = 256;
	
	public static final int TYPE_NONE = 0;
	public static final int TYPE_BYTES = 1;
	public static final int TYPE_INT = 2;
	public static final int TYPE_FLOAT = 3;
	public static final int TYPE_NAME = 4;
	public static final int TYPE_STRING = 5;
	
	private static final String BROKEN_MARK = "-|";

	private static double[] POWERS_OF_TEN = { 1, 1e-1, 1e-2, 1e-3, 1e-4, 1e-5, 1e-6, 1e-7, 1e-8, 1e-9, 1e-10 };
	private static String[ ] SINGLE_CHAR_NAMES = new String[ 95 ];
	private static final String DICT_OPEN = "<<";
	
	private static final int FLAG_DELIMITER = 1;
	private static final int FLAG_WHITESPACE = 2;
	
	private static final int FLAG_HEX_DIGIT = 0x04;
	private static final int FLAG_OCTAL_DIGIT = 0x08;
	private static final int FLAG_EOL = 0x10;
	private static final int FLAG_RESERVED = 0x20;
	private static final int FLAG_NUMERIC_START = 0x40;
	private static final int FLAG_BYTE_MARK = 0x80;
	private static final int FLAG_NAME_SPECIAL = 0x100;
	private static final int FLAG_NONE = 0;
	
	private static int[ ] CHAR_CLASS = new int[ EOF + 1 ];
	static {		
		CHAR_CLASS[ 0 ] = FLAG_NAME_SPECIAL | FLAG_BYTE_MARK | FLAG_EOL | FLAG_DELIMITER;
		CHAR_CLASS[ '(' ] = CHAR_CLASS[ ')' ] = CHAR_CLASS[ '<' ] = CHAR_CLASS[ '>' ] = CHAR_CLASS[ '[' ] = CHAR_CLASS[ ']' ] = 
			CHAR_CLASS[ '{' ] = CHAR_CLASS[ '}' ] = FLAG_NAME_SPECIAL | FLAG_DELIMITER | FLAG_BYTE_MARK;
		CHAR_CLASS[ '%' ] = CHAR_CLASS[ '/' ] = FLAG_DELIMITER | FLAG_NAME_SPECIAL;
		CHAR_CLASS[ '#' ] = FLAG_NAME_SPECIAL;
		CHAR_CLASS[ 0x9 ] = CHAR_CLASS[ 0xc ] = CHAR_CLASS[ 0x20 ] = FLAG_NAME_SPECIAL | FLAG_WHITESPACE | FLAG_DELIMITER;
		CHAR_CLASS[ 0xa ] = CHAR_CLASS[ 0xd ] = FLAG_NAME_SPECIAL | FLAG_WHITESPACE | FLAG_EOL | FLAG_DELIMITER;		
		CHAR_CLASS[ '+' ] = CHAR_CLASS[ '-' ] = FLAG_NUMERIC_START | FLAG_RESERVED;
		CHAR_CLASS[ '.' ] = FLAG_NUMERIC_START;
		CHAR_CLASS[ '0' ] = CHAR_CLASS[ '1' ] = CHAR_CLASS[ '2' ] = CHAR_CLASS[ '3' ] = CHAR_CLASS[ '4' ] = FLAG_HEX_DIGIT | FLAG_OCTAL_DIGIT | FLAG_NUMERIC_START | FLAG_RESERVED;
		CHAR_CLASS[ '5' ] = CHAR_CLASS[ '6' ] = CHAR_CLASS[ '7' ] = FLAG_HEX_DIGIT | FLAG_OCTAL_DIGIT | FLAG_NUMERIC_START | FLAG_RESERVED;
		CHAR_CLASS[ '8' ] = CHAR_CLASS[ '9' ] = FLAG_HEX_DIGIT | FLAG_NUMERIC_START | FLAG_RESERVED;
		CHAR_CLASS[ 'a' ] = CHAR_CLASS[ 'b' ] = CHAR_CLASS[ 'c' ] = CHAR_CLASS[ 'd' ] = CHAR_CLASS[ 'e' ] = CHAR_CLASS[ 'f' ] = 
			CHAR_CLASS[ 'A' ] = CHAR_CLASS[ 'B' ] = CHAR_CLASS[ 'C' ] = CHAR_CLASS[ 'D' ] = CHAR_CLASS[ 'E' ] = CHAR_CLASS[ 'F' ] =
				FLAG_HEX_DIGIT;
		
		CHAR_CLASS[ EOF ] = FLAG_NAME_SPECIAL | FLAG_EOL | FLAG_DELIMITER;
	}

	private static final int BUFFER_SIZE = 2048;
	private int bufferLimit = 0;
	private int bufferPos = 0;
	private byte[] buffer = new byte[ BUFFER_SIZE ]; 
	private int position, current = 0;
	private int tokenStart;
	
	private int markPos = -1;
	private int markBytesRead;
	private int markCurrent;
	protected static final int END_MARKER = -2;
	
	private int pendingCount;
	private int lastByte = -1;
	boolean readFully;
	boolean allowNested = false;

	private InputStream source;
	private char[] charBuf =new char[ 256 ];
	private int charCount;
	private byte[] byteBuf = new byte[ 256 ];
	private int byteCount;
	
	int valueType = TYPE_NONE;
	private byte[] bytesValue;
	private int intValue;
	private float floatValue;
	private String stringValue;
	private String nameValue;
	private String stringCache = null;
	
	public PdfLexer( InputStream source ) throws IOException {
		this( source, false, true );
	}
	
	public PdfLexer( InputStream source, boolean allowNested, boolean readFully ) throws IOException {
		this.source = source; 
		position = tokenStart = 0;

		this.allowNested = allowNested;
		this.readFully = readFully;
	}
	
	private void readHexOrDict() throws Exception {
		char discard = ( char ) advance( );
		
		if( current == '<' ) {
			advance();
			setStringValue( DICT_OPEN );
		}
		else {
			setBytesValue( readHexBytes( ) );
		}
	}
	
	private byte[] readHexBytes( ) throws Exception {
		boolean done = false;
		byte[ ] buffer = byteBuf;
		byteCount = 0;
		
		while( !done ) {
			skipWhitespaceAndComments( );

			if( current == '>' ) {
				advance( );
				break;
			}

			int nibble = readHexDigit( );
			int c = 0;
			
			skipWhitespaceAndComments( );

			if( current == '>' ) {
				advance( );
				done = true;
			} else {
		        c = readHexDigit( );
			}
			
			if( byteCount == buffer.length ) {
				byte[ ] newBuffer = new byte[ buffer.length + 1024 ];
				System.arraycopy( buffer, 0, newBuffer, 0, buffer.length );
				buffer = newBuffer;
			}

			buffer[ byteCount++ ] = ( byte ) (( nibble << 4 ) + c);
		}

		byte[ ] result = new byte[ byteCount ];
		System.arraycopy( buffer, 0, result, 0, byteCount );
		
		return result;
	}

	private void readRegular( ) throws Exception {
		charCount = 0;
		
		if( current == '<' || current == '>' ) {
			char firstChar = ( char ) advance( );
			charBuf[ charCount++ ] = firstChar;
			if( firstChar == current ) {
				charBuf[ charCount++ ] = ( char ) advance( );
			}
		}
		else {
			while( ( CHAR_CLASS[ current ] & FLAG_DELIMITER ) == 0 ) {
				// a token longer than the buffer grows it
				if( charCount == charBuf.length ) {
					char[ ] grown = new char[ charCount * 2 ];
					System.arraycopy( charBuf, 0, grown, 0, charCount );
					charBuf = grown;
				}
				charBuf[ charCount++ ] = ( char ) advance( );
			}
			
			if( charCount == 0 ) {
				if( current == EOF ) {
					throw new EOFException( );
				}
				else {
					char firstChar = ( char ) advance( );
					charBuf[ charCount++ ] = firstChar;
				}
			}
		}
		
		// single printable characters share one cached string each
		if( charCount == 1 ) {
			int charPos = charBuf[ 0 ] - '!';
			if( charPos >= 0 && charPos < SINGLE_CHAR_NAMES.length ) {
				if( SINGLE_CHAR_NAMES[ charPos ] == null ) {
					SINGLE_CHAR_NAMES[ charPos ] = new String( charBuf, 0, charCount );
				}
				setStringValue( SINGLE_CHAR_NAMES[ charPos ] );
				return;
			}
		}
		setStringValue( new String( charBuf, 0, charCount ) );
	}

	private void readNameToken( ) throws Exception {
		charCount = 0;
		
		advance( );
	
		while( charCount < 127 ) {
			if( ( CHAR_CLASS[ current ] & FLAG_NAME_SPECIAL ) != 0 ) {
				if( current == '#' ) {
					advance( );
					char unichar = ( char ) (( readHexDigit( ) << 4 ) + readHexDigit( ));
					
					if( unichar == '\u0000' ) {
						throw(new UnexpectedTokenException());
					}
					
					charBuf[ charCount++ ] = unichar;
				} else {
					break;
				}
			} else {
				charBuf[ charCount++ ] = ( char ) advance( );
			}
		}
		
		setNameValue( new String( charBuf, 0, charCount ) );
	}

	private void readNumber( ) throws Exception {
		boolean hasPoint = false;
		boolean hasExp = false;
		boolean isNegative = false;
		int fractionLength = 0;
		int integerPart = 0;
		int fractionalPart = 0;
		
		if( current == '-' ) {
			boolean broken = advanceAndPeek( ) == '|';
			
			if( broken ) {
				advance( );
				setStringValue( BROKEN_MARK );
				return;
			}
			
			isNegative = true;
		}
		else if ( current == '+' ) {
			advance( );
		}
		
		while( true ) {
			if( current >= '0' && current <= '9' ) {
				int digit = advance( )-'0';
				if( hasPoint ) {
					if( ++fractionLength < 10 ) {
						fractionalPart += fractionalPart << 2;
						fractionalPart += fractionalPart + digit;
					}
					else {
						fractionLength--;
					}
				}
				else {
					integerPart += integerPart << 2;
					integerPart += integerPart + digit;
				}
			}
			else if( current == '.' ) {
				if( hasPoint ) {
					break;
				}
				else {
					hasPoint = true;
					advance( );
				}
			}
			else if( allowNested && ( current == 'E' || current == 'e' ) ) {
				// exponent notation
				double exponent = 0.0;
				boolean positiveExponent = true;
				
				advance( );
				
				if( current == '-' ) {
					positiveExponent = false;
					advance( );
				}
				else if( current == '+' ) {
					advance( );
				}
				
				while( current >= '0' && current <= '9' ) {
					exponent = exponent * 10.0 + ( current - '0' );
					advance( );
				}
				
				double scale = Math.pow( 10.0, positiveExponent ? exponent : -exponent );
				double mantissa = integerPart + fractionalPart*POWERS_OF_TEN[ fractionLength ];
				
				setFloatValue( ( float ) ( ( isNegative ? -mantissa : mantissa ) * scale ) );
				return;
			}
			else {
				break;
			}
		}

		if( hasPoint ) {
			double floatValue = integerPart + fractionalPart*POWERS_OF_TEN[ fractionLength ];
			
			setFloatValue( ( float ) (isNegative ? -floatValue: floatValue) );
		}
		else {
			setIntValue( isNegative ? -integerPart : integerPart );
		}
	}
	
	private void readStringLiteral( ) throws Exception {
		advance( );
		int nest = 1;
		
		byte[ ] source = byteBuf;
		byteCount = 0;
		
		while( true ) {
			int value = readStringChar( );

			if( allowNested ) {
				if( value == '(' ) {
					nest++;
				} else if( value == END_MARKER ) {
					if( --nest == 0 ) {
						byte[ ] buf = new byte[ byteCount ];
						System.arraycopy( source, 0, buf, 0, byteCount );
						setBytesValue( buf );
						break;
					}
				}
			} else {
				if( value == END_MARKER ) {
					byte[ ] buf = new byte[ byteCount ];
					System.arraycopy( source, 0, buf, 0, byteCount );
					setBytesValue( buf );
					break;
				}
			}
			if( byteCount >= source.length ) {
				byte[ ] tmp = new byte[ source.length + 256 ];
				System.arraycopy( source, 0, tmp, 0, source.length );
				source = tmp;
			}
			
			source[ byteCount++ ] = ( byte ) ( value == END_MARKER ? ')' : value );
		}
	}

	private void dispatchToken( ) throws Exception {
		if( ( CHAR_CLASS[ current ] & FLAG_NUMERIC_START ) != 0 ) {
			readNumber( );
		} else {
			switch( current ) {
			case '(':
				readStringLiteral( );
				break;
			case '/':
				readNameToken( );
				break;
			case '<':
				readHexOrDict( );
				break;
			case EOF:
				valueType = EOF;
				break;
			default:
				readRegular( );
			}
		}
	}
	
	public int available( ) throws IOException {
		return source.available( ) + bufferLimit - bufferPos;
	}

	public byte[ ] getBytes( ) {
		return bytesValue;
	}

	public void close( ) throws IOException {
		source.close( );
	}

	private int fillBuffer( int minBytes ) throws IOException {
		if( minBytes > buffer.length ) {
			minBytes = buffer.length;
		}
	
		int totalValid = bufferLimit - bufferPos;
		
		if( totalValid >= minBytes ) {
			return totalValid;
		}
		else {
			// move the unread part (or everything from the mark) to the start of the buffer
			if( buffer.length - bufferPos < minBytes && bufferPos > 0 ) {
				int offset = ( markPos <= 0 )? bufferPos: markPos;
				
				bufferLimit -= offset;
				
				if( bufferLimit > 0 ) {
					System.arraycopy( buffer, offset, buffer, 0, bufferLimit );
				}
				markPos -= offset;
				bufferPos -= offset;
			}
			
			int bytesLeft = buffer.length - bufferLimit;
			if( ! readFully ) {
				bytesLeft = minBytes - totalValid;
			}
			
			int readCount;
			while( bytesLeft > 0 ) {
				readCount = source.read( buffer, bufferLimit, bytesLeft );
				
				if( readCount == -1 ) {
					if( totalValid == 0 ) {
						totalValid = -1;
					}
					
					return totalValid;
				}
				
				totalValid += readCount;
				bytesLeft -= readCount;
				bufferLimit += readCount;
			}
			
			return totalValid;
		}
	}

	private int readEscape( ) throws Exception {
		if( ( CHAR_CLASS[ current ] & FLAG_OCTAL_DIGIT ) != 0 ) {
			return ( int ) readOctalEscape( );
		}
		
		int escapeChar = advance( );
		
		switch( escapeChar ) {
		case 'b':
			return '\b';
		case 'f':
			return '\f';
		case 'n':
			return '\n';
		case 'r':
			return '\r';
		case 't':
			return '\t';
		case EOF:
			throw new EOFException( );
		default:
			// tagged so an escaped character is not taken for a parenthesis
			return escapeChar | 0x20000;
		}
	}

	public static int hexDigitValue( int c ) {
		
		if( c < 'A' ) {
			return c - '0';
		} else if( c < 'a' ) {
			return c - ( 'A' - 10 );
		} else {
			return c - ( 'a' - 10 );
		}
	}

	private char readOctalEscape( ) throws Exception {
		char octalChar = '\0';

		int count = 0;
		while(( ( CHAR_CLASS[ current ] & FLAG_OCTAL_DIGIT ) != 0 ) && count++ < 3 ) {
			octalChar = ( char ) (( octalChar << 3 ) + ( advance( )-'0' ));
		}
		return octalChar;
	}

	public int getIntValue( ) {
		if(valueType == TYPE_FLOAT) {
			return Math.round( floatValue );
		}
		return intValue;
	}

	public static boolean isHexDigit( int c ) {
		if(( CHAR_CLASS[ c ] & FLAG_HEX_DIGIT ) != 0 ) {
			return true;
		}
		
		return false;
	}

	public String getStringValue( ) {
		return stringValue;
	}

	private void loadCurrent() throws IOException {
		if(this.current == EOF) {
			return;
		}
		
		if( bufferLimit <= bufferPos  && fillBuffer( 1 ) < 0 ) {
			current = EOF;
			return;
		}
		current = buffer[ bufferPos ] & 0xff;
	}
	
	public void mark( int readLimit ) {
		if( buffer.length < readLimit ) {
			byte[ ] newBuffer = new byte[  readLimit ];
			
			if( bufferLimit > 0 ) {
				System.arraycopy( buffer, 0, newBuffer, 0, bufferLimit );
			}
			
			buffer = newBuffer;
		}

		markPos = bufferPos;
		markBytesRead = position;
		markCurrent = current;
	}

	public boolean markSupported( ) {
		return true;
	}

	public String getNameValue( ) {
		return nameValue;
	}

	private final int advance( ) throws IOException {		
		int oldCurrent = current;
		
		if( current != EOF ) {
			position++;
			bufferPos++;
			
			if( bufferLimit <= bufferPos  && fillBuffer( 1 ) < 0 ) {
				current = EOF;
				return oldCurrent;
			}
			
			current = buffer[ bufferPos ] & 0xff;
		}
		
		return oldCurrent;
	}

	protected int advanceAndPeek( ) throws IOException {
		if( current != EOF ) {
			position++;
			bufferPos++;
			
			if( bufferLimit <= bufferPos  && fillBuffer( 1 ) < 0 ) {
				current = EOF;
				return current;
			}
			
			current = buffer[ bufferPos ] & 0xff;
		}
		
		return current;
	}

	private int readHexDigit( ) throws Exception {
		skipWhitespaceAndComments( );
		
		if( current >= '0' && current <= '9' ) {
			return advance( ) - '0';
		}
		
		if( current >= 'A' && current <= 'F' ) {
			return advance( ) - ( 'A' -10 );
		}
		
		if( current >= 'a' && current <= 'f' ) {
			return advance( ) - ( 'a' - 10 );
		}
		
		if( current == EOF ) {
			throw new EOFException( );
		} else {
			throw new UnexpectedTokenException();
		}
	}

	private int readStringChar( ) throws Exception {
		while(true) {
			int value = advance( );

			switch( value ) {
			case EOF:
				throw new EOFException();
			case ')':
				return ( END_MARKER );
			case '\\':
				// a backslash before an end of line continues the string
				if( !skipEol( ) ) {
					return ( readEscape( ) );
				}
				break;
			default:
				return ( value );
			}
		}
	}
	
	public void nextToken() throws Exception {
		stringCache = null;
		loadCurrent();
		skipWhitespaceAndComments( );
		tokenStart = position;
		dispatchToken( );
	}

	public int getPosition( ) {
		return position;
	}

	public int read( ) throws IOException {
		if( bufferLimit <= bufferPos && fillBuffer( 1 ) < 0 ) {
			return -1;
		}
		
		position++;
		return buffer[ bufferPos++ ] & 0xff;
	}

	public int read( byte[ ] b, int off, int len ) throws IOException {
		int totalRead = 0;
		
		if( b.length - off < len ) {
			len = b.length - off;
		}
		
		while( len > 0 ) {
			int available = bufferLimit - bufferPos;
			
			if( available > len ) {
				available = len;
			} else if( available <= 0 ) {
				if( fillBuffer( len ) < 0 ) {
					if( totalRead == 0 ) {
						totalRead = -1;
					}
					
					return totalRead;
				}
				
				available = bufferLimit - bufferPos;
				
				if( available > len ) {
					available = len;
				}
			}
			
			System.arraycopy( buffer, bufferPos, b, off, available );
			bufferPos += available;
			position += available;
			totalRead += available;
			len -= available;
			off += available;
		}
		
		return totalRead;
	}

	public float getFloatValue( ) {
		if( valueType == TYPE_INT ) {
			return intValue;
		}
		
		return floatValue;
	}

	public void reset( ) throws IOException {
		if( markPos >= 0 ) {
			bufferPos = markPos;
			position = markBytesRead;
			current = markCurrent;
		} else {
			throw new IOException( "reset to invalid mark" );
		}
	}

	protected void setIntValue( int intValue ) {
		valueType = TYPE_INT;
		this.intValue = intValue;	
	}

	protected void setStringValue( String stringValue ) {
		valueType = TYPE_STRING;
		this.stringValue = stringValue;
	}

	protected void setNameValue( String nameValue ) {
		valueType = TYPE_NAME;
		this.nameValue = nameValue;
	}

	protected void setFloatValue( float floatValue ) {
		valueType = TYPE_FLOAT;
		this.floatValue = floatValue;
	}

	protected void setBytesValue( byte[ ] bytesValue ) {
		valueType = TYPE_BYTES;
		this.bytesValue = bytesValue;
	}

	public long skip( long n ) throws IOException {
		if( n <= 0 ) {
			return 0;
		}
		
		int count = ( n <= buffer.length )? (int) n: buffer.length;
		int validBytes = bufferLimit - bufferPos;
		
		if( validBytes > count ) {
			validBytes = count;
		}
		
		if( validBytes > 0 ) {
			bufferPos += validBytes;
			position += validBytes;
			return validBytes;
		}
		
		if( markPos >= 0 ) {
			if( fillBuffer( count ) < 0 ) {
				return -1;
			}
			
			if( ( validBytes = bufferLimit - bufferPos ) > count ) {
				validBytes = count;
			}
			bufferPos += validBytes;
			position += validBytes;
			
			return validBytes;
		} else {
			long skipped = source.skip( n );
			position += skipped;
			return skipped;
		}
	}

	public void skipToEndstream( ) throws Exception {
		do {
			while(bufferLimit - bufferPos >= 9) {
				int originalPointer = bufferPos;
				
				if( buffer[ bufferPos++ ] == 'e' &&
				    buffer[ bufferPos++ ] == 'n' &&
				    buffer[ bufferPos++ ] == 'd' &&
				    buffer[ bufferPos++ ] == 's' &&
				    buffer[ bufferPos++ ] == 't' &&
				    buffer[ bufferPos++ ] == 'r' &&
				    buffer[ bufferPos ] == 'e' &&
				    buffer[ bufferPos + 1 ] == 'a' &&
				    buffer[ bufferPos + 2 ] == 'm' ) {
					
					bufferPos += 3;
					position += bufferPos - originalPointer;
					return;
				}
				// the search goes on from the byte after the one it started at
				bufferPos = originalPointer + 1;
				position += bufferPos - originalPointer;
			}
		} while(fillBuffer( 9 ) >= 9);
	}

	private boolean skipEol( ) throws Exception {
		boolean result = false;
		
		if( current == '\r' ) {
			advance( );
			result = true;
		}
		
		if( current == '\n' ) {
			advance( );
			result = true;
		}
		
		return result;
	}

	public void skipDelimiters( ) throws Exception {
		loadCurrent();
		
		while(( ( CHAR_CLASS[ current ] & ( FLAG_NAME_SPECIAL | FLAG_EOL | FLAG_DELIMITER ) ) != 0 ) && (current != EOF)) {
			advance( );
		}
	}

	public void skipWhitespaceAndComments( ) throws Exception {
		while( true ) {
			while(( CHAR_CLASS[ current ] & FLAG_WHITESPACE ) != 0 ) {
				advance( );
			}
			
			if( current == '%' ) {
				while(( CHAR_CLASS[ advanceAndPeek( ) ] & FLAG_EOL ) == 0 ) {
				}
			} else {
				return;
			}
		}
	}

	public String getText( ) {
		if( stringCache == null ) {
			switch( valueType ) {
			case TYPE_BYTES:
				stringCache = new String( bytesValue );
	    		break;
			case TYPE_INT:
				stringCache = Integer.toString( intValue, 10 );
				break;
			case TYPE_FLOAT:
				stringCache = Float.toString( floatValue );
		    	break;
			case TYPE_NAME:
				stringCache = new StringBuffer("/").append( nameValue ).toString( );
	    		break;
			case TYPE_STRING:
				stringCache = stringValue;
				break;
			default:
				break;
			}
		}
		return stringCache;
	}

	public int getTokenStart() {
		return tokenStart;
	}

	public int getType() {
		return valueType;
	}

}
