/*
 * Holds a URL string, stored as given, and reports the action type "URI".
 */
package com.solvalio.pdfViewer.actions;

public class URLAction extends Action{
    private String url;

    public URLAction(String url) {
        this.url = url;
    }

    public String getURL() {
        return url;
    }

    public String getActionType() {
        return "URI";
    }
}
