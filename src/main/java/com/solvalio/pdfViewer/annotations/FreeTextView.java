/*
 * Draws a free-text annotation, either by running the annotation's initial appearance form or,
 * when it has none, by drawing its Contents string itself. The self-drawn text is split into
 * paragraphs at newlines and wrapped with a LineBreakMeasurer in a fixed 12 point font. The lines
 * are built on the first such paint and reused by later ones. Unless the annotation is marked
 * no-zoom, the graphics are scaled by the zoom set through applyZoom and the wrap width is divided
 * by the same factor.
 */
package com.solvalio.pdfViewer.annotations;

import com.solvalio.pdf.annotations.Annotation;
import com.solvalio.pdf.annotations.FreeText;
import com.solvalio.pdfViewer.operations.GraphicsState;
import com.solvalio.pdfViewer.operations.Operation;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.text.AttributedString;
import java.util.Stack;
import java.util.Vector;

import javax.swing.border.LineBorder;

public class FreeTextView extends AnnotationComponent {
    //--------------------------------------------------------------------------
    private Vector lines;
    /**
     * One font is used both to measure the line breaks and to draw the lines, so the two agree.
     */
    private static final Font textFont = new Font ("Arial", Font.PLAIN, 12); //$NON-NLS-1$

    //--------------------------------------------------------------------------
    public FreeTextView (Annotation annotation) {
        super (annotation);
        setBorder (new LineBorder (annotation.getColor (),
                annotation.getBorderWidth ()));
        setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
    }

    //--------------------------------------------------------------------------
    public void paint (Graphics g) {
        Graphics2D g2d = (Graphics2D)g;
        g2d.setRenderingHint (RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setRenderingHint (RenderingHints.KEY_FRACTIONALMETRICS,
                RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2d.setRenderingHint (RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        // Two pixels are kept on each side of the text, matching the x offset of 2 used in
        // drawString.
        float wrappingWidth = getWidth () - 4;
        // the border is drawn at the component's size, before the zoom scales the graphics
        if (annotation.getAppearance () == null)
            paintBorder (g);
        if (!annotation.isNoZoom () && zoom != 1) {
            g2d.scale (zoom, zoom);
            // Text is laid out in unscaled units, so the width shrinks with the zoom: a 204 pixel
            // component at zoom 2 gives (204 - 4) / 2 = 100.
            wrappingWidth /= zoom;
        }

        if (annotation.getAppearance () != null) {
            Vector operations =
                    annotation.getAppearance ().getInitialForm ().getContents ();

            // Operations run against a state built from this paint's clip, which is also the first
            // entry on their stack.
            GraphicsState gs = new GraphicsState (g2d.getClip ());
            Stack stack = new Stack ();
            stack.push (gs);
            for (int i = 0; i < operations.size (); i++)
                ((Operation)operations.elementAt (i)).execute (gs, stack, g2d);
        }
        else {
            // Layout happens once, with the width of the first paint that reaches here; later
            // paints reuse the lines.
            if (lines == null)
                layoutLines (g2d, wrappingWidth);
            g2d.setFont (textFont);
            FontMetrics fontMetrics = g2d.getFontMetrics ();
            // The first baseline sits one ascent below the top, and each following line moves down
            // by ascent plus descent, with no extra leading.
            float y = fontMetrics.getAscent ();
            for (int i = 0; i < lines.size (); i++) {
                g2d.drawString ((String)lines.get (i), 2, y);
                y += fontMetrics.getAscent () + fontMetrics.getDescent ();
            }
        }
    }

    //--------------------------------------------------------------------------
    private void layoutLines (Graphics2D g2d, float wrappingWidth) {
        lines = new Vector ();
        String s = ((FreeText)annotation).getContents ();
        // an annotation without Contents has no text
        if (s == null)
            s = ""; //$NON-NLS-1$
        int index = 0;
        Vector paragraphs = new Vector ();
        // Splits on LF only. An LF at the very end adds no empty paragraph, while two LFs in a row
        // give one: "a", LF, LF, "b" yields a, an empty paragraph, b.
        while (index < s.length ()) {
            int newIndex = s.indexOf ('\n', index);
            if (newIndex == -1) {
                paragraphs.add (s.substring (index));
                index = s.length ();
            } else {
                paragraphs.add (s.substring (index, newIndex));
                index = newIndex + 1;
            }
        }

        for (int i = 0; i < paragraphs.size (); i++) {
            String paragraph = (String)paragraphs.get (i);
            // empty paragraphs cannot carry attributes; keep them as blank lines
            if (paragraph.length () == 0) {
                lines.add (paragraph);
                continue;
            }
            // The font attribute makes the measurer break with the same metrics used when drawing.
            AttributedString as = new AttributedString (paragraph);
            as.addAttribute (TextAttribute.FONT, textFont);
            LineBreakMeasurer lbm =
					new LineBreakMeasurer (as.getIterator (), g2d.getFontRenderContext ());
            
            // The iterator starts at 0, so measurer offsets line up with indexes into the
            // paragraph.
            int pos = lbm.getPosition ();
            while (pos < paragraph.length ()) {
                // nextOffset returns the end of the longest piece that fits in wrappingWidth and
                // is at least one character past pos, so the loop always advances and ends.
                int newPos = lbm.nextOffset (wrappingWidth);
                lines.add (paragraph.substring (pos, newPos));
                pos = newPos;
                lbm.setPosition (pos);
            }
        }
    }
}
