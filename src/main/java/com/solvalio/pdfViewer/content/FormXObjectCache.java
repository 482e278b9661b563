/*
 * Turns a form XObject stream into a FormXObject and keeps it, keyed by the resolved stream
 * object, so later references to that stream return the first result without reparsing. Loading
 * reads the optional Matrix, the Resources and BBox entries, runs the stream through a
 * ContentStreamHandler to get its content items, and finds a layer for the optional OC dictionary
 * through the context's layer list.
 */
package com.solvalio.pdfViewer.content;

import com.solvalio.pdf.Layer;
import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.ArrayObject;
import com.solvalio.pdf.objects.DictionaryObject;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.ReferenceObject;
import com.solvalio.pdf.objects.StreamObject;
import com.solvalio.pdf.parser.CharUtil;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Vector;

public class FormXObjectCache {
	private Hashtable cache = new Hashtable();
	
	private static final String matrixKey = "matrix"; //$NON-NLS-1$
	private static final String resourcesKey = "resources"; //$NON-NLS-1$
	private static final String bboxKey = "bbox"; //$NON-NLS-1$

	/**
	 * Retrieves a FormXObject from a reference. Caches the form for future use.
	 */
	public FormXObject loadForm(ReferenceObject ref, PageRenderContext context) throws PDFException {
		StreamObject so = (StreamObject) PdfObject.resolve(ref);

		// References resolving to the same stream share one cached form, and a hit returns it
		// whichever context is passed.
		FormXObject retVal = (FormXObject) cache.get(so);
		if (retVal != null)
			return retVal;

		// Without a Matrix entry the form's transform stays null.
		AffineTransform matrix = null;
		
		if (so.getEntryIgnoreCase(matrixKey) != null) {
			ArrayObject arr = (ArrayObject) PdfObject.resolve(so.getEntryIgnoreCase(matrixKey));
			// The six numbers [a b c d e f] map to AffineTransform(m00, m10, m01, m11, m02, m12),
			// so [1 0 0 1 50 100] is a translation by (50, 100).
			matrix = new AffineTransform(CharUtil.toDouble(arr.get(0)), 
										CharUtil.toDouble(arr.get(1)), 
										CharUtil.toDouble(arr.get(2)), 
										CharUtil.toDouble(arr.get(3)), 
										CharUtil.toDouble(arr.get(4)), 
										CharUtil.toDouble(arr.get(5)));
		}
		DictionaryObject resources = (DictionaryObject) PdfObject.resolve(so.getEntryIgnoreCase(resourcesKey));

		ArrayObject arr = (ArrayObject) PdfObject.resolve(so.getEntryIgnoreCase(bboxKey));
		// The bbox holds two corners, so width and height are their differences. For example
		// [10 20 110 70] gives a 100 by 50 box at (10, 20).
		Rectangle2D bbox = new Rectangle2D.Double(CharUtil.toDouble(arr.get(0)), 
												CharUtil.toDouble(arr.get(1)), 
												CharUtil.toDouble(arr.get(2)) - CharUtil.toDouble(arr.get(0)), 
												CharUtil.toDouble(arr.get(3)) - CharUtil.toDouble(arr.get(1)));
		
		// The handler processes a list of streams, so the one form stream is wrapped in a
		// one-element Vector.
		Vector items = new Vector();
		items.addElement(so);

		ContentStreamHandler csh = new ContentStreamHandler((float) bbox.getHeight(), resources, context);
		csh.process(items);
		
		Layer layer = null;
		DictionaryObject ocDict = (DictionaryObject) PdfObject.resolve(so.getEntryIgnoreCase("OC")); //$NON-NLS-1$
		if (ocDict != null)
			layer = context.getLayers().getLayer(ocDict);
		
		retVal = new FormXObject(csh.getItems(), bbox, layer, matrix);
		cache.put(so, retVal);
		return retVal;
	}
}
