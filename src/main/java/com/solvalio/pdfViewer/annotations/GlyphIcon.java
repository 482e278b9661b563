/*
 * Icon that paints two paths at its drawing position: one filled with the fill color, then one
 * stroked over it with a thin round stroke in the outline color. The static paths are glyphs in
 * icon coordinates. Each lines path copies its base shape and adds inner strokes, so passing the
 * base as fill and the lines path as outline gives a filled body with its edge and details drawn
 * on top. The reported size comes from the far edges of both paths, and a focused component gets
 * the two colors swapped.
 */
package com.solvalio.pdfViewer.annotations;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;

import javax.swing.Icon;

public class GlyphIcon implements Icon {
    //--------------------------------------------------------------------------
    private Color outlineColor;
    private Color fillColor;
    /**
     * NoteView and SoundView pass the static glyph paths here; this class only reads them.
     */
    private GeneralPath fillShape;
    private GeneralPath outlineShape;
    private int iconWidth;
    private int iconHeight;

    //
    // Glyph shapes
    //

    public static GeneralPath speakerWavesShape;
    /**
     * This is initialized in its declaration because the static block below copies it, and static
     * initializers run in source order.
     */
    public static GeneralPath speakerShape = new GeneralPath ();

    static {
        // Speaker body: a box from x 1 to 5 and y 6 to 10 that widens into a cone whose wide end
        // spans y 1 to 15 at x 10.
        speakerShape.moveTo (1, 6);
        speakerShape.lineTo (5, 6);
        speakerShape.lineTo (10, 1);
        speakerShape.lineTo (10, 15);
        speakerShape.lineTo (5, 10);
        speakerShape.lineTo (1, 10);
        speakerShape.lineTo (1, 6);

        // The body is copied first so the outline includes its edge; then come a divider at x 5
        // and three arcs of growing size to the right.
        speakerWavesShape = new GeneralPath (speakerShape);
        speakerWavesShape.moveTo (5, 6);
        speakerWavesShape.lineTo (5, 10);
        speakerWavesShape.moveTo (13, 6);
        speakerWavesShape.quadTo (15, 8, 13, 10);
        speakerWavesShape.moveTo (14, 3.5f);
        speakerWavesShape.quadTo (18, 8, 14, 12.5f);
        speakerWavesShape.moveTo (15, 1);
        speakerWavesShape.quadTo (21, 8, 15, 15);
    }

    public static GeneralPath noteLinesShape;
    public static GeneralPath noteShape;

    static {
        noteShape = new GeneralPath ();
        // Page outline with its lower right corner cut off between (17, 15) and (12, 20).
        noteShape.moveTo (1, 1);
        noteShape.lineTo (17, 1);
        noteShape.lineTo (17, 15);
        noteShape.lineTo (12, 20);
        noteShape.lineTo (1, 20);
        noteShape.lineTo (1, 1);

        noteLinesShape = new GeneralPath (noteShape);
        noteLinesShape.moveTo (4, 5);
        noteLinesShape.lineTo (13, 5);
        noteLinesShape.moveTo (4, 9);
        noteLinesShape.lineTo (13, 9);
        noteLinesShape.moveTo (4, 13);
        noteLinesShape.lineTo (10, 13);
        // The fold: lines from the cut corner back to (12, 15) and down to (12, 20), outlining the
        // turned-down flap.
        noteLinesShape.moveTo (17, 15);
        noteLinesShape.lineTo (12, 15);
        noteLinesShape.lineTo (12, 20);
    }

    public static GeneralPath bubbleLinesShape;
    public static GeneralPath bubbleShape;

    static {
        bubbleShape = new GeneralPath ();
        // Speech bubble box from (1, 1) to (10, 7) with a tail reaching down to (2, 10).
        bubbleShape.moveTo (1, 1);
        bubbleShape.lineTo (10, 1);
        bubbleShape.lineTo (10, 7);
        bubbleShape.lineTo (5, 7);
        bubbleShape.lineTo (2, 10);
        bubbleShape.lineTo (2, 7);
        bubbleShape.lineTo (1, 7);
        bubbleShape.lineTo (1, 1);

        bubbleLinesShape = new GeneralPath (bubbleShape);
        // Two text lines inside the bubble, 5 and 3 units long.
        bubbleLinesShape.moveTo (3, 3);
        bubbleLinesShape.lineTo (8, 3);
        bubbleLinesShape.moveTo (3, 5);
        bubbleLinesShape.lineTo (6, 5);
    }

    /**
     * Thin 0.75 stroke with round ends and joins, shared by every icon.
     */
    private static final BasicStroke outlineStroke =
            new BasicStroke (0.75f, BasicStroke.CAP_ROUND,
                    BasicStroke.JOIN_ROUND);

    //--------------------------------------------------------------------------
    public GlyphIcon (GeneralPath fillShape, GeneralPath outlineShape,
            Color outlineColor, Color fillColor) {
        this.fillShape = fillShape;
        this.outlineShape = outlineShape;
        this.outlineColor = outlineColor;
        this.fillColor = fillColor;

        // Size reaches the far edge of the two path bounds, the starting offset included; for the
        // note both run 1..17 across and 1..20 down, so the icon is 17 by 20.
        iconWidth =
                (int)Math.max (fillShape.getBounds ().getMaxX (),
                        outlineShape.getBounds ().getMaxX ());
        iconHeight =
                (int)Math.max (fillShape.getBounds ().getMaxY (),
                        outlineShape.getBounds ().getMaxY ());
    }

    //--------------------------------------------------------------------------
    public int getIconHeight () {
        return iconHeight;
    }

    //--------------------------------------------------------------------------
    public int getIconWidth () {
        return iconWidth;
    }

    //--------------------------------------------------------------------------
    public void paintIcon (Component c, Graphics g, int x, int y) {
        // focused icons swap fill and outline colors
        Color fillColor = this.fillColor;
        Color outlineColor = this.outlineColor;
        if (c.hasFocus ()) {
            fillColor = this.outlineColor;
            outlineColor = this.fillColor;
        }

        Graphics2D g2d = (Graphics2D)g;
        g2d.setRenderingHint (RenderingHints.KEY_FRACTIONALMETRICS,
                RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2d.setRenderingHint (RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setStroke (outlineStroke);
        // Paths are in icon coordinates, so the origin moves to (x, y) while drawing and is moved
        // back afterwards; the caller's Graphics keeps the color, stroke and hints set here.
        g2d.translate (x, y);

        g2d.setColor (fillColor);
        // The fill goes first so the outline lands on top of it.
        g2d.fill (fillShape);

        g2d.setColor (outlineColor);
        g2d.draw (outlineShape);
        g2d.translate (-x, -y);
    }
}
