package com.solvalio.pdfProcess.export;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.ArrayObject;
import com.solvalio.pdf.objects.IntegerObject;
import com.solvalio.pdf.objects.NameObject;
import com.solvalio.pdf.objects.ReferenceObject;
import com.solvalio.pdfProcess.PDFDocument;
import com.solvalio.pdfProcess.PDFPage;

import java.awt.Font;
import java.awt.Image;
import java.awt.geom.Rectangle2D;

/**
 * A PageSurface which outputs a Form XObject.  
 */
public class FormXObject extends PdfStreamObject implements PageSurface {
	/**
	 * The PDFDocument that will own this Form XObject.
	 */
	private PDFDocument document;
	
	/**
	 * The PDFPage on which this Form XObject will appear.
	 */
	private PDFPage page;
	
	/**
	 * The bounds of this form.
	 */
	private Rectangle2D bounds;

	/**
	 * Resource namer.
	 */
	private ResourceNamer resources;
	
	/**
	 * Create a form XObject which will draw on the PDF document and page
	 * provided.
	 * 
	 * @param document The document that will own this XObject.
	 * @param page The page on which this XObject will be drawn.
	 * @param bounds The bounding box of this Form XObject.  
	 */
	public FormXObject(PDFDocument document, PDFPage page, Rectangle2D bounds) {
		// Every field but the resource namer is kept as given; the bounds object is shared, not
		// copied.
		this.document = document;
		this.page = page;
		this.resources = new ResourceNamer();
		this.bounds = bounds;
		
		put("Type", new NameObject("XObject"));
		put("Subtype", new NameObject("Form"));
		// FormType 1 is the only form type value the PDF format defines.
		put("FormType", new IntegerObject(1));
		
		ArrayObject boundingBox = new ArrayObject();
		// BBox entries are truncated to integers; the box holds its corners, so a box at 10,20 of
		// size 100 by 50 is written as 10 20 110 70.
		boundingBox.add(new IntegerObject((int) bounds.getX()));
		boundingBox.add(new IntegerObject((int) bounds.getY()));
		boundingBox.add(new IntegerObject((int) bounds.getMaxX()));
		boundingBox.add(new IntegerObject((int) bounds.getMaxY()));
		put("BBox", boundingBox);
	}
	
	/* (non-Javadoc)
	 * @see com.solvalio.pdfProcess.export.PageSurface#getMediaBox()
	 */
	public Rectangle2D getMediaBox() {
		// Media and crop box are the same rectangle because a form has only its bounding box.
		return bounds;
	}
	
	/* (non-Javadoc)
	 * @see com.solvalio.pdfProcess.export.PageSurface#getCropBox()
	 */
	public Rectangle2D getCropBox() {
		return bounds;
	}
	
	/**
	 * Implementation of the PageSurface.useImage(Image) method for the purpose
	 * of creating this Form XObject.  
	 */
	public String useImage(Image image) throws PDFException {	
		// The image object is shared at document level; only the resource name is local to this
		// form.
		ReferenceObject imageReference = document.useImage(image);
		return resources.addImage(this, imageReference);
	}
	
	/**
	 * Implementation of the PageSurface.useFont(Font) method for the purpose
	 * of creating this Form XObject.  
	 */
	public String useFont(Font font) throws PDFException {
		// A null reference means the document could not supply the font, and null is returned
		// without adding a resource.
		ReferenceObject fontReference = document.useFont(font);
		if (fontReference != null)
			return resources.addFont(this, fontReference);
		return null;
	}

	public void invalidate() {
		// Changes to the form change how the page looks, so the page's rendering is invalidated.
		page.invalidate();
	}
}
