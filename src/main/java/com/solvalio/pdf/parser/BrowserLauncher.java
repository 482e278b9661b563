/*
 * Opens local files and URLs in a browser and reports the Java version, the operating system and
 * heap use. On Windows the target goes to rundll32's url.dll FileProtocolHandler. On any other
 * system, a small HTML page is written that moves top.location to the encoded target after 500 ms,
 * and that page is shown with the open command. The version numbers are parsed once, when the
 * class loads.
 */
package com.solvalio.pdf.parser;

import com.solvalio.pdf.PDFException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.StringTokenizer;

public class BrowserLauncher {

	/**
	 * Set once by the static block; any part that java.version lacks stays 0.
	 */
	private static int javaMajor = 0;
	private static int javaMinor = 0;
	private static int javaPatch = 0;

	private final static String REDIRECT_FILE_NAME = "redir.html";
	/**
	 * The page is this prefix, the encoded target and the suffix joined, so the target sits inside
	 * a single-quoted JavaScript string within a double-quoted setTimeout argument.
	 */
	private static String REDIRECT_HTML_PREFIX =
		"<html> <title>Northwind Viewer</title>\n" +
		"<p> You will be redirected to the requested page in a moment.\n" +
		"<head>\n" +
		"<script language=JavaScript>\n" +
		"setTimeout (\"top.location.href='";

	private static String REDIRECT_HTML_SUFFIX =
		"'\", 500);\n" +
		"</script>\n" +
		"</head>\n" +
		"</html>";

	private static DecimalFormat decimalFormat = new DecimalFormat ( "0.00" );

	// get the java version loaded on this system
	static {
		// Splits java.version at dots and passes up to three tokens to CharUtil.toInt; a
		// single-token value such as "17" sets only javaMajor.
		StringTokenizer tokenizer = new StringTokenizer ( System.getProperty ( "java.version" ), "." );
		if ( tokenizer.hasMoreTokens () ) {
			javaMajor = CharUtil.toInt ( tokenizer.nextToken() );
		}
		if ( tokenizer.hasMoreTokens () ) {
			javaMinor = CharUtil.toInt ( tokenizer.nextToken() );
		}
		if ( tokenizer.hasMoreTokens () ) {
			javaPatch = CharUtil.toInt ( tokenizer.nextToken() );
		}
	}

	public static int getJavaMajor() {
		return javaMajor;
	}

	public static int getJavaMinor() {
		return javaMinor;
	}

	public static int getJavaPatch() {
		return javaPatch;
	}

	public static String getOsName() {
		return System.getProperty ( "os.name" );
	}

	public static boolean isWindows() {
		if ( System.getProperty ( "os.name" ).toLowerCase().indexOf ( "windows" ) == -1 ) {
			return false;
		} else {
			return true;
		}
	}

	public static boolean isMac() {
		if ( System.getProperty ( "os.name" ).toLowerCase().indexOf ( "mac" ) == -1 ) {
			return false;
		} else {
			return true;
		}
	}

	public static String getJavaVersion() {
		return System.getProperty ( "java.version" );
	}

	/**
	 * Opens a local file in a browser.
	 * @param f file to open
	 */
	public static void openFile ( File f ) throws Exception {
		if ( !f.exists() ) {
			throw new PDFException ( "Could not find file: " + f.getPath() );
		}

		if ( isWindows() ) {
			// The path is passed as its own array element, so spaces in it do not split the
			// command; the Process is printed and not waited on.
			Process p = Runtime.getRuntime().exec( new String[] { "rundll32", "url.dll,FileProtocolHandler", f.getAbsolutePath() } );
			System.out.println ( p );
		} else {
			try {
				// The name is relative, so the page is written in the current working directory
				// and replaced on each call; openUrl uses the same file.
				File redirect = new File ( REDIRECT_FILE_NAME );
				PrintStream p = new PrintStream ( new FileOutputStream ( redirect ) );
				p.println ( REDIRECT_HTML_PREFIX + encodeForRedirect ( f.getAbsolutePath() ) + REDIRECT_HTML_SUFFIX );
				p.close();

				Runtime.getRuntime().exec ( new String[] {"open", "-a", "Internet\\ Explorer", redirect.getAbsolutePath() } );
			} catch ( Throwable t ) {
				// Any failure, even a Throwable that is not an Exception, becomes a plain
				// Exception carrying only the message.
				throw new Exception ( "Unable to open browser: " + t.getMessage() );
			}
		}
	}

	/**
	 * Call to launch the browser with the passed URL
	 * @param url
	 */
	public static void openUrl ( String url ) throws Exception {
		if ( isWindows() ) {
			StringBuffer target = new StringBuffer();
			for ( int i = 0; i < url.length(); ++i ) {
				// encode characters that would split the argument
				if ( url.charAt ( i ) == ' ' ) {
					target.append ( "%20" );
				} else if ( url.charAt ( i ) == '"' ) {
					target.append ( "%22" );
				} else {
					target.append ( url.charAt ( i ) );
				}
			}

			try {
				Runtime.getRuntime().exec ( new String[] { "rundll32", "url.dll,FileProtocolHandler", target.toString() } );
			} catch ( Throwable t ) {
				throw new Exception ( "Error launching browser" );
			}
		} else {
			try {
				File redirect = new File ( REDIRECT_FILE_NAME );
				PrintStream p = new PrintStream ( new FileOutputStream ( redirect ) );
				p.println ( REDIRECT_HTML_PREFIX + encodeForRedirect ( url ) + REDIRECT_HTML_SUFFIX );
				p.close();

				Runtime.getRuntime().exec ( new String[] {"open", "-a", "Internet\\ Explorer", redirect.getAbsolutePath() } );
			} catch ( Throwable t ) {
				throw new Exception ( "Unable to open browser: " + t.getMessage() );
			}
		}
	}

	/**
	 * Percent-encodes control characters, DEL, both quotes, backslash, angle brackets and
	 * backtick, since these could end the quoted string or the script. U+2028 and U+2029 get their
	 * UTF-8 bytes because JavaScript reads them as line terminators.
	 */
	private static String encodeForRedirect ( String s ) {
		StringBuffer sb = new StringBuffer();
		for ( int i = 0; i < s.length(); ++i ) {
			char c = s.charAt ( i );
			if ( c == ( char ) 0x2028 ) {
				sb.append ( "%E2%80%A8" );
			} else if ( c == ( char ) 0x2029 ) {
				sb.append ( "%E2%80%A9" );
			} else if ( c < 0x20 || c == 0x7f || "'\"\\<>`".indexOf ( c ) != -1 ) {
				String hex = Integer.toHexString ( c ).toUpperCase();
				sb.append ( '%' );
				// Pads one-digit codes, so a tab (0x09) gives "%09" while a double quote (0x22)
				// gives "%22".
				if ( hex.length() < 2 ) {
					sb.append ( '0' );
				}
				sb.append ( hex );
			} else {
				sb.append ( c );
			}
		}
		return sb.toString();
	}

	public static void printMemoryUsage() {
		long used = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();

		System.out.println ( formatMemory ( used ) + " of " + formatMemory ( Runtime.getRuntime().totalMemory() ) );
	}

	private static String formatMemory ( long mem ) {
		// Below 1024 the raw count is shown; 1536 gives "1.50kb" and 3145728 gives "3.00mb",
		// always with two decimals.
		if ( mem < 1024 ) {
			return mem + "b";
		} else if ( mem < 1024 * 1024 ) {
			return decimalFormat.format ( mem / 1024.0 ) + "kb";
		} else {
			return decimalFormat.format ( mem / ( 1024.0 * 1024.0 ) ) + "mb";
		}
	}
}
