package com.solvalio.pdfViewer.actions;

/**
 * Each subclass reports a fixed type string through getActionType.
 */
abstract public class Action {
    /**
     * Return the type of action.
     * @returns A String for the action. Currently this is something like GoTo, URI, Launch, etc.
     */
    abstract public String getActionType ();

}
