package com.solvalio.pdfProcess.export;

import com.solvalio.pdf.Layer;
import com.solvalio.pdf.objects.DictionaryObject;
import com.solvalio.pdf.objects.ReferenceObject;

/**
 * This is essentially a Layer, with a reference to an associated content
 * object.
 */
public class ContentLayer extends Layer {
	/**
	 * Reference to the PDF object which provides the content for this layer.
	 */
	private ReferenceObject content;
	
	/**
	 * Create a ContentLayer with the provided content, name and
	 * index.  
	 * 
	 * @param content The PDF object that provides the content for this layer.
	 * @param name The name to be assigned to this layer.
	 * @param hierarchyIndex The index passed on to the Layer.
	 */
	public ContentLayer(DictionaryObject content, String name,  
			int hierarchyIndex) {
		super(name, hierarchyIndex);
		// The content dictionary is wrapped in a reference so it is written as an indirect object.
		this.content = new ReferenceObject(content);
	}

	public ReferenceObject getContent() {
		return content;
	}
}
