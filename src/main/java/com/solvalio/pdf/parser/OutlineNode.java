/*
 * Builds a Swing TreeNode tree from a PDF outline. parse reads one outline dictionary's title and
 * destinations, then recurses over its First child and that child's Next siblings. Every node in a
 * tree shares the one read table made for the root, which stops the walk at dictionaries already
 * visited.
 */
package com.solvalio.pdf.parser;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.DictionaryObject;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.StringObject;
import com.solvalio.pdfViewer.annotations.Destinations;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.TreeNode;

public class OutlineNode implements TreeNode {
	private OutlineNode parent;
	private String title;
	private boolean leaf;
	private Vector children;
	private Vector destinations;
	/**
	 * The outline dictionaries read into this node's tree, shared by all its nodes, so that a
	 * damaged file whose First or Next links loop is read only once round the loop.
	 */
	private Hashtable read;

	private OutlineNode ( OutlineNode parent, String title ) {
		this.parent = parent;
		this.title = title;
		leaf = true;
		children = new Vector();
	}

	public static OutlineNode parse ( OutlineNode p, DictionaryObject o, DictionaryObject root ) throws PDFException {
		// A missing Title leaves the title, and so toString, null; a Title of another type throws
		// ClassCastException.
		StringObject so = ( StringObject ) o.getValue ( "Title" );

		String t = null;
		if ( so != null ) {
			t = so.getString();
		}

		OutlineNode n = new OutlineNode ( p, t );
		n.read = p == null ? new Hashtable() : p.read;
		// The node is recorded before its children are read, so a First or Next link back to it or
		// to any ancestor ends the loop.
		n.read.put ( o, o );

		DictionaryObject actionDictionary = ( DictionaryObject ) PdfObject.resolve ( o.getEntryIgnoreCase( PdfNames.ACTION ) );
		PdfObject dest = PdfObject.resolve ( o.getEntryIgnoreCase( PdfNames.DEST ) );

		// An action dictionary wins over a Dest entry; with neither, destinations stays null
		// rather than empty.
		if ( actionDictionary != null ) {
			n.destinations = new Vector();
			Destinations.collectNextActions ( root, actionDictionary, n.destinations );
		} else if ( dest != null ) {
			n.destinations = new Vector();
			n.destinations.add ( Destinations.resolveDestination ( dest, root ) );
		}

		DictionaryObject first = ( DictionaryObject ) PdfObject.resolve ( o.getValue ( "First" ) );
		if ( first != null ) {
			// The node is marked as not a leaf whenever First is present, even if the loop then
			// adds no children.
			n.leaf = false;

			// Follows the Next chain until it ends or comes back to an entry already read.
			while ( first != null && !n.read.containsKey ( first ) ) {
				OutlineNode child = OutlineNode.parse ( n, first, root );
				n.children.add ( child );

				first = ( DictionaryObject ) PdfObject.resolve ( first.getValue ( "Next" ) );
			}
		}

		return n;
	}

	public Vector getDestinations() {
		return destinations;
	}

	public int getChildCount() {
		return children.size();
	}

	public boolean getAllowsChildren() {
		return !leaf;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public Enumeration children() {
		return children.elements();
	}

	public TreeNode getParent() {
		return parent;
	}

	public TreeNode getChildAt ( int index ) {
		return ( TreeNode ) children.get ( index );
	}

	public int getIndex ( TreeNode node ) {
		return children.indexOf ( node );
	}

	public String toString() {
		return title;
	}
}
