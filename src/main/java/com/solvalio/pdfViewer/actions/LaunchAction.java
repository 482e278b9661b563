/*
 * Holds the name of a file to launch, stored as given and reported as action type "Launch".
 */
package com.solvalio.pdfViewer.actions;

public class LaunchAction extends Action {
    private String fileName;

    public LaunchAction(String fileName)
    {
        this.fileName = fileName;
    }

    public String getFileName()
    {
        return fileName;
    }

    public String getActionType() { return "Launch";}

}
