/*
 * Wraps one text string, set by the constructor and publicly reassignable.
 */
package com.solvalio.pdfViewer.i.hashtable;

public class Label {
    public String text;

    public Label(String text) {
        // Stores the argument unchecked, so null is kept as given.
        this.text = text;
    }
}
