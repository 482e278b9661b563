package com.solvalio.pdf.annotations;

import java.awt.Color;
import java.util.Vector;

/**
 * This class is used to describe a Link annotation. The actions for this link are 
 * accessible through the {@link Annotation#getActions()} method.
 */
public class Link extends Annotation {
    /**
     * Unlike the other annotations, a Link starts with an empty action list and a one-unit border.
     */
    public Link() {
	setActions(new Vector());
	setColor(Color.black);
	setBorderWidth(1);
    }

    public String getSubtype() {
	return "Link";
    }
}
