package com.solvalio.pdf.annotations;

/**
 * This class is used to describe a ContentAnnotation annotation.
 */
abstract public class ContentAnnotation extends Annotation {
    /**
     * Set once by the constructor with no setter; null is kept as given.
     */
    private String contents;

    protected ContentAnnotation(String contents) {
	this.contents = contents;
    }

    public String getContents() {
	return this.contents;
    }
}
