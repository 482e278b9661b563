/*
 * Holds a document's optional content groups as Layer objects, both in order in a Vector and keyed
 * by group dictionary in a Hashtable. That way, content tagged with a group or membership
 * dictionary can be mapped back to its layer. load fills both from the catalog: each entry of OCGs
 * becomes a ContentLayer named from its Name and indexed by its position, with visibility set by
 * the default configuration's ON and OFF arrays, or BaseState when it is in neither.
 */
package com.solvalio.pdfViewer.content;

import com.solvalio.pdf.Layer;
import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.ArrayObject;
import com.solvalio.pdf.objects.DictionaryObject;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.StringObject;
import com.solvalio.pdfProcess.export.ContentLayer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The layers (optional content groups) of a document, in order, and by their group dictionary.
 */
public class LayerList {
	/**
	 * Layers in the order they were added, the order get and size use.
	 */
	private Vector layers = new Vector();
	/**
	 * Group dictionary to layer; a second add for the same dictionary replaces the entry here
	 * while both stay in layers.
	 */
	private Hashtable byDictionary = new Hashtable();

	/**
	 * Reads the groups listed in the catalog's OCProperties, visible as its default configuration
	 * says.
	 */
	public void load(DictionaryObject catalog) throws PDFException {
		DictionaryObject ocProperties = (DictionaryObject) PdfObject.resolve(catalog.getEntryIgnoreCase("OCProperties")); //$NON-NLS-1$
		// Without OCProperties the list stays empty.
		if (ocProperties == null)
			return;

		ArrayObject groups = (ArrayObject) PdfObject.resolve(ocProperties.getEntryIgnoreCase("OCGs")); //$NON-NLS-1$
		DictionaryObject config = (DictionaryObject) PdfObject.resolve(ocProperties.getEntryIgnoreCase("D")); //$NON-NLS-1$
		PdfObject baseState = config != null ? PdfObject.resolve(config.getEntryIgnoreCase("BaseState")) : null; //$NON-NLS-1$
		// A missing BaseState, or any value but OFF such as Unchanged, leaves groups visible.
		boolean baseVisible = baseState == null || !baseState.matchesName("OFF"); //$NON-NLS-1$

		// A missing OCGs array adds nothing.
		for (int i = 0; groups != null && i < groups.size(); i++) {
			DictionaryObject group = (DictionaryObject) PdfObject.resolve(groups.get(i));
			StringObject name = (StringObject) PdfObject.resolve(group.getEntryIgnoreCase("Name")); //$NON-NLS-1$
			// A group with no Name gets an empty name; i is its position in OCGs.
			ContentLayer layer = new ContentLayer(group, name != null ? name.getString() : "", i); //$NON-NLS-1$

			// ON is checked first, so a group listed in both ON and OFF ends up visible.
			if (config != null && contains(config.getEntryIgnoreCase("ON"), group)) //$NON-NLS-1$
				layer.setVisible(true);
			else if (config != null && contains(config.getEntryIgnoreCase("OFF"), group)) //$NON-NLS-1$
				layer.setVisible(false);
			else
				layer.setVisible(baseVisible);

			add(group, layer);
		}
	}

	private static boolean contains(PdfObject list, DictionaryObject group) throws PDFException {
		// Entries are compared by identity after resolving, so a match depends on resolve
		// returning the same dictionary instance that the OCGs entry resolved to.
		ArrayObject array = (ArrayObject) PdfObject.resolve(list);
		for (int i = 0; array != null && i < array.size(); i++)
			if (PdfObject.resolve(array.get(i)) == group)
				return true;
		return false;
	}

	public void add(DictionaryObject groupDict, Layer layer) {
		layers.addElement(layer);
		byDictionary.put(groupDict, layer);
	}

	public int size() {
		return layers.size();
	}

	public Layer get(int index) {
		return (Layer) layers.elementAt(index);
	}

	/**
	 * The layer of a group dictionary; for a membership dictionary (OCMD), the layer of its first
	 * group.
	 */
	public Layer getLayer(DictionaryObject ocDict) throws PDFException {
		// A membership dictionary's OCGs holds a single group or an array; for an array only the
		// first group counts, and an empty array gives null.
		PdfObject groups = PdfObject.resolve(ocDict.getEntryIgnoreCase("OCGs")); //$NON-NLS-1$
		if (groups instanceof ArrayObject)
			groups = ((ArrayObject) groups).size() > 0 ? PdfObject.resolve(((ArrayObject) groups).get(0)) : null;
		// When no group was found, the dictionary itself is the key, as for a plain group; a
		// dictionary never added gives null.
		if (groups != null)
			ocDict = (DictionaryObject) groups;
		return (Layer) byDictionary.get(ocDict);
	}
}
