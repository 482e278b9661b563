package com.solvalio.pdfViewer.content;

import com.solvalio.pdf.objects.DictionaryObject;

import java.awt.geom.Rectangle2D;

/**
 * Holds a dictionary plus bounds, clip box, resources and flags that callers set later; everything
 * but the dictionary starts as null or zero.
 */
public class PageElement {
	private DictionaryObject resources;
	private Rectangle2D bounds;
	private Rectangle2D clipBox;
	private int flags;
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

	public Rectangle2D getBounds() {
		return bounds;
	}

	public Rectangle2D getClipBox() {
		return clipBox;
	}

	public int getFlags() {
		return flags;
	}
	
	public void setClipBox(Rectangle2D clipBox) {
		this.clipBox = clipBox;
	}

	public void setBounds(Rectangle2D bounds) {
		this.bounds = bounds;
	}

	public void setResources(DictionaryObject resources) {
		this.resources = resources;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}
}
