/*
 * Turns PDF action and destination objects into viewer Action objects. collectNextActions walks an
 * action and its Next followers depth-first and builds each one with buildAction, which dispatches
 * on the S subtype. GoTo actions go through resolveDestination, which can look a name up in the
 * catalog's Dests dictionary or Names tree, and then through findPageIndex. findPageIndex turns
 * the target page object into a zero-based index by counting the leaf pages that come before it in
 * the page tree. Identity sets stop both recursive walks from looping on cycles.
 */
package com.solvalio.pdfViewer.annotations;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.ArrayObject;
import com.solvalio.pdf.objects.DictionaryObject;
import com.solvalio.pdf.objects.NameObject;
import com.solvalio.pdf.objects.NullObject;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.StringObject;
import com.solvalio.pdf.parser.CharUtil;
import com.solvalio.pdf.parser.NameTree;
import com.solvalio.pdfViewer.actions.Action;
import com.solvalio.pdfViewer.actions.GotoPageAction;
import com.solvalio.pdfViewer.actions.GotoPageRemoteAction;
import com.solvalio.pdfViewer.actions.LaunchAction;
import com.solvalio.pdfViewer.actions.NullAction;
import com.solvalio.pdfViewer.actions.URLAction;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.Vector;

/**
 * Utility class
 */
public class Destinations {
	public static final String DEST_KEY = "D"; //$NON-NLS-1$
	public static final String FILE_KEY = "F"; //$NON-NLS-1$
	
	/**
	 * Same letter as DEST_KEY, but read from a destination dictionary found by name, whose D entry
	 * holds the destination array.
	 */
	private static final String DEST_VALUE_KEY = "D"; //$NON-NLS-1$
	private static final String DESTS_KEY = "Dests"; //$NON-NLS-1$

	/**
	 * Starts with an empty identity set, so an action dictionary reached twice, even through a
	 * loop of Next entries, is built only once.
	 */
	public static void collectNextActions(DictionaryObject catalog, DictionaryObject actionDict, Vector actions) throws PDFException {
		collectNextActions(catalog, actionDict, actions, Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));
	}

	private static void collectNextActions(DictionaryObject catalog, DictionaryObject actionDict, Vector actions, Set<Object> visited) throws PDFException {
		// The set compares by identity, not equality; a repeat returns without adding anything.
		if (!visited.add(actionDict))
			return;

		// The action is added before its Next entries, so a parent always precedes its followers
		// in actions.
		actions.add(buildAction(catalog, actionDict));
		
		// Next may be one action dictionary or an array of them; any other type, or none, ends the
		// chain here.
		PdfObject next = PdfObject.resolve(actionDict.getEntryIgnoreCase("Next")); //$NON-NLS-1$
		if (next != null) {
			if (next instanceof DictionaryObject) {
				collectNextActions(catalog, (DictionaryObject)next, actions, visited);
			} else if (next instanceof ArrayObject) {
				ArrayObject array = (ArrayObject)next;
				
				// Each array element is walked fully, with its own Next entries, before the
				// following element, so actions comes out depth-first.
				for (int i=0; i<array.size(); i++) {
					collectNextActions(catalog, (DictionaryObject)PdfObject.resolve(array.get(i)), actions, visited);
				}
			}
		}
		
	}
	
	/**
	 * A destination array gives the page index of its first element, the target page object. A
	 * string or name is looked up in the catalog's Dests dictionary and, only if that is absent,
	 * in the Dests name tree under Names. Any other type throws.
	 */
	public static Action resolveDestination (PdfObject dest, DictionaryObject catalog) throws PDFException {
		if (dest instanceof ArrayObject) {
			ArrayObject destAry = (ArrayObject)dest;
			return new GotoPageAction(findPageIndex(catalog, destAry.get(0)));
		}
		else if ((dest instanceof StringObject) || (dest instanceof NameObject)) {
			String destStr;
			if (dest instanceof StringObject)
				destStr = ((StringObject)dest).getString();
			else
				destStr = ((NameObject)dest).getName();

			DictionaryObject dests;
			dests = (DictionaryObject)PdfObject.resolve(catalog.getEntryIgnoreCase(DESTS_KEY));
			if (dests == null) {
				DictionaryObject tree = (DictionaryObject)PdfObject.resolve(catalog.getEntryIgnoreCase("Names")); //$NON-NLS-1$
				if (tree != null) {
					PdfObject resDest = NameTree.lookup((DictionaryObject)PdfObject.resolve(tree.getEntryIgnoreCase(DESTS_KEY)), destStr);
					// A name missing from the tree, or mapped to null, gives a NullAction rather
					// than an error.
					if (resDest == null || resDest instanceof NullObject) {
						return new NullAction();
					}
					else if (resDest instanceof ArrayObject) {
						ArrayObject destAry = (ArrayObject)resDest;
						return new GotoPageAction(findPageIndex(catalog, destAry.get(0)));
					} else if (resDest instanceof DictionaryObject) {
						ArrayObject destAry = (ArrayObject)((DictionaryObject)resDest).getEntryIgnoreCase(DEST_VALUE_KEY);
						return new GotoPageAction(findPageIndex(catalog, destAry.get(0)));
					} else
						throw new PDFException("Invalid destination info: " + destStr); //$NON-NLS-1$
				}
				throw new PDFException("Invalid destination: " + destStr); //$NON-NLS-1$
			}
			
			PdfObject resDest = dests.getEntryIgnoreCase(destStr);
			if (resDest instanceof ArrayObject) {
				ArrayObject destAry = (ArrayObject)resDest;
				return new GotoPageAction(findPageIndex(catalog, destAry.get(0)));
			} else if (resDest instanceof DictionaryObject) {
				ArrayObject destAry = (ArrayObject)((DictionaryObject)resDest).getEntryIgnoreCase(DEST_VALUE_KEY);
				return new GotoPageAction(findPageIndex(catalog, destAry.get(0)));
			} else
				throw new PDFException("Invalid destination info: " + destStr); //$NON-NLS-1$
		}
		
		throw new PDFException("Invalid destination."); //$NON-NLS-1$
	}
	
	/**
	 * GoToR reads the first destination element as a page number in the other file, not as a page
	 * object, because that file's page tree is not searched here. A GoToR destination that is not
	 * an array gives a NullAction, and an unknown subtype throws.
	 */
	private static Action buildAction(DictionaryObject catalog, DictionaryObject actionDict) throws PDFException {
		NameObject subType = (NameObject)actionDict.getEntryIgnoreCase("S"); //$NON-NLS-1$
		
		if (subType.matchesName("GoTo")) { //$NON-NLS-1$
			return resolveDestination(actionDict.getEntryIgnoreCase(DEST_KEY), catalog);
		} else if (subType.matchesName("GoToR")) { //$NON-NLS-1$
			PdfObject dest = actionDict.getEntryIgnoreCase(DEST_KEY);
			if (dest instanceof ArrayObject) {
				int pageNum = CharUtil.toInt(((ArrayObject)dest).get(0));
				String fileName = getFileName(PdfObject.resolve(actionDict.getEntryIgnoreCase(FILE_KEY)));
				
				return new GotoPageRemoteAction(fileName, pageNum);
			}
			else {
				return new NullAction();
			}
		} else if (subType.matchesName("URI")) { //$NON-NLS-1$
			return new URLAction(((StringObject)actionDict.getEntryIgnoreCase("URI")).getString()); //$NON-NLS-1$
		} else if (subType.matchesName("Launch")) { //$NON-NLS-1$
			String fileName = getFileName(PdfObject.resolve(actionDict.getValue(FILE_KEY)));

			return new LaunchAction(fileName);
		} else
			throw new PDFException("Unsupported action: " + subType); //$NON-NLS-1$
	}

	/**
	 * Returns -1 for a null destination. Example: root Kids [node with Kids [p0, p1], p2] with
	 * destObj p2 counts p0 and p1, giving 2. A page not found leaves the count of leaves seen.
	 */
	public static int findPageIndex(DictionaryObject catalog, PdfObject destObj) throws PDFException {
		if (destObj instanceof NullObject) {
			return -1;
		}
				
		DictionaryObject dest = (DictionaryObject)PdfObject.resolve(destObj);
		
		DictionaryObject pages = (DictionaryObject)PdfObject.resolve(catalog.getValue("Pages")); //$NON-NLS-1$
		ArrayObject kids = (ArrayObject)pages.getValue("Kids"); //$NON-NLS-1$
		
		PageCounter count = new PageCounter();
		// The boolean result is not needed, because count already holds the number of leaves
		// before the match.
		searchPageTree(kids, dest, count);
		
		return count.count;
	}
	
	private static boolean searchPageTree(ArrayObject kids, DictionaryObject dest, PageCounter count) throws PDFException {
		return searchPageTree(kids, dest, count, Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));
	}

	/**
	 * A node with Kids is descended into, and any other node counts as a page. The match uses ==,
	 * so dest must be the same instance as the resolved tree node.
	 */
	private static boolean searchPageTree(ArrayObject kids, DictionaryObject dest, PageCounter count, Set<Object> visited) throws PDFException {
		if (!visited.add(kids))
			return false;

		for (int i=0; i<kids.size(); i++) {			
			DictionaryObject page = (DictionaryObject)PdfObject.resolve(kids.get(i));
			
			if (page.getValue("Kids") != null) { //$NON-NLS-1$
				boolean found = searchPageTree((ArrayObject)page.getValue("Kids"), dest, count, visited); //$NON-NLS-1$
				
				if (found)
					return true;
			} else {
				if (page == dest)
					return true;
	
				// The count is raised only after the identity check, so the matched page is not
				// counted and the first page gives 0.
				count.count++;
			}
		}
		
		return false;
	}
	
	/**
	 * A plain string, or a dictionary's F string; anything else, including null, gives null.
	 */
	private static String getFileName(PdfObject obj) {
		if (obj instanceof StringObject) {
			return ((StringObject)obj).getString();
		} else if (obj instanceof DictionaryObject) {
			return ((StringObject)((DictionaryObject)obj).getEntryIgnoreCase(FILE_KEY)).getString();
		}
		
		return null;
	}

	/**
	 * A shared holder, so every level of the recursion adds to one running count.
	 */
	private static class PageCounter {
		public int count;
	}
}
