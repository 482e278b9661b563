/*
 * Holds the state shared by every annotation kind: a bounds rectangle, an actions list, border
 * width, color, an appearance object and an int of flag bits. Subclasses supply the subtype name
 * and may set bounds, color or border in their constructors. Each base is* query tests one bit of
 * flags, so it reports false until setFlags has set that bit.
 */
package com.solvalio.pdf.annotations;

import com.solvalio.pdfViewer.annotations.Appearance;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * Generic class for PDF annotations See subclasses for annotation
 * implementations.
 */
abstract public class Annotation {
    protected Rectangle2D bounds;
    protected Vector actions;
    protected int borderWidth = 0;
    /**
     * Bit set built from the FLAGS_ constants below; zero means no flag is set.
     */
    protected int flags = 0;
    protected Color color = Color.black;
    private Appearance appearance;

    // Annotation flags
    public final static int FLAGS_INVISIBLE = 0x01;
    public final static int FLAGS_HIDDEN = 0x02;
    public final static int FLAGS_PRINT = 0x04;
    public final static int FLAGS_NOZOOM = 0x08;
    public final static int FLAGS_NOROTATE = 0x10;
    public final static int FLAGS_NOVIEW = 0x20;
    public final static int FLAGS_READONLY = 0x40;
    public final static int FLAGS_LOCKED = 0x80;

    /**
     * Returns the name of the subtype of the annotation.
     */
    abstract public String getSubtype();

    /**
     * Null until setBounds or a subclass constructor stores a rectangle.
     */
    public Rectangle2D getBounds() {
	return bounds;
    }

    public void setBounds(Rectangle2D bounds) {
	this.bounds = bounds;
    }

    public int getBorderWidth() {
	return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
	this.borderWidth = borderWidth;
    }

    /**
     * Null unless set; Link sets an empty Vector in its constructor.
     */
    public Vector getActions() {
	return actions;
    }

    public void setActions(Vector actions) {
	this.actions = actions;
    }

    public void setFlags(int flags) {
	this.flags = flags;
    }

    /**
     * Example: after setFlags(0x05), isInvisible and isPrint return true and the other queries
     * return false.
     */
    public boolean isInvisible() {
	if ((this.flags & FLAGS_INVISIBLE) != 0)
	    return true;
	return false;
    }

    public boolean isHidden() {
	if ((this.flags & FLAGS_HIDDEN) != 0)
	    return true;
	return false;
    }

    public boolean isPrint() {
	if ((this.flags & FLAGS_PRINT) != 0)
	    return true;
	return false;
    }

    public boolean isNoZoom() {
	if ((this.flags & FLAGS_NOZOOM) != 0)
	    return true;
	return false;
    }

    public boolean isNoRotate() {
	if ((this.flags & FLAGS_NOROTATE) != 0)
	    return true;
	return false;
    }

    public boolean isNoView() {
	if ((this.flags & FLAGS_NOVIEW) != 0)
	    return true;
	return false;
    }

    public boolean isReadOnly() {
	if ((this.flags & FLAGS_READONLY) != 0)
	    return true;
	return false;
    }

    public Color getColor() {
	return color;
    }

    public void setColor(Color color) {
	this.color = color;
    }

    public Appearance getAppearance() {
	return appearance;
    }

    public void setAppearance(Appearance appearance) {
	this.appearance = appearance;
    }
}
