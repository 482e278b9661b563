/*
 * Collects object offsets and writes them as a PDF cross-reference section.
 */
package com.solvalio.pdf.parser;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Vector;

public class XrefTable {
	private Vector entries;

	public XrefTable () {
		entries = new Vector();
	}

	public void addEntry ( int objNum, long offset ) {
		entries.addElement ( new XrefEntry ( objNum, offset ) );
	}

	public int getHighestObjectNumber () {
		return entries.size ();
	}

	public void writeTo ( PdfOutputStream p ) throws IOException {
		// Writes one subsection from object 0: the free head entry, then one line per entry in
		// object-number order. Offset 1234, for example, gives "0000001234 00000 n ". Lines match
		// numbers by position, so entries must run 1 to n with no gaps.
		p.writeString ( "xref\n0 " + ( entries.size() + 1 ) + "\n" );
		p.writeString ( "0000000000 65535 f \n" );

		Collections.sort ( entries );

		DecimalFormat offsetFormat = new DecimalFormat ( "0000000000" );
		for ( int i = 0; i < entries.size (); ++i ) {
			XrefEntry e = ( XrefEntry ) entries.elementAt ( i );

			p.writeString ( offsetFormat.format ( e.getOffset() ) + " 00000 n \n" );
		}
	}
}
