/*
 * Static argument checks that throw IllegalArgumentException when their condition fails. The
 * message is either a fixed text or one the caller supplies.
 */
package com.solvalio.pdfViewer.i.hashtable;

public class Preconditions {
	
	/**
	 * Compares by reference against intern(), so an equal but non-interned copy fails, and a null
	 * string throws NullPointerException instead.
	 */
	public static void checkInterned( String string ) throws IllegalArgumentException {
		if( string != string.intern() ) {
			throw new IllegalArgumentException( "" + string + " is not an intern'd string" );
		}
	}
	
	public static void checkTrue ( boolean expression ) throws IllegalArgumentException {
		if( ! expression ) {
			throw new IllegalArgumentException( "boolean expression false" );
		}
	}
	
	public static void checkTrueWithMessage( boolean expression, String message ) throws IllegalArgumentException {
		if( ! expression ) {
			throw new IllegalArgumentException( message );
		}
	}
	
	public static void checkNotNull( Object reference ) throws IllegalArgumentException {
		if( reference == null ) {
			throw new IllegalArgumentException( "null argument" );
		}
	}
	
	public static void checkNotNullWithMessage( Object reference, String message ) throws IllegalArgumentException {
		if( reference == null ) {
			throw new IllegalArgumentException( message );
		}
	}	
}
