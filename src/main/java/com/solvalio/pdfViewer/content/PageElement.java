package com.solvalio.pdfViewer.content;

import com.solvalio.pdf.objects.DictionaryObject;

import java.awt.geom.Rectangle2D;

/**
 * Holds a dictionary plus the media box, crop box, resources and rotation that a page tree node
 * passes on, which callers set later; everything but the dictionary starts as null or zero.
 */
public class PageElement {
	private DictionaryObject resources;
	private Rectangle2D mediaBox;
	private Rectangle2D cropBox;
	private int rotation;
	private DictionaryObject dictionary;

	public PageElement(DictionaryObject dictionary) {
		this.dictionary = dictionary;
	}
	
	public DictionaryObject getDictionary() {
		return dictionary;
	}

	public DictionaryObject getResources() {
		return resources;
	}

	public Rectangle2D getMediaBox() {
		return mediaBox;
	}

	public Rectangle2D getCropBox() {
		return cropBox;
	}

	public int getRotation() {
		return rotation;
	}
	
	public void setCropBox(Rectangle2D cropBox) {
		this.cropBox = cropBox;
	}

	public void setMediaBox(Rectangle2D mediaBox) {
		this.mediaBox = mediaBox;
	}

	public void setResources(DictionaryObject resources) {
		this.resources = resources;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}
}
