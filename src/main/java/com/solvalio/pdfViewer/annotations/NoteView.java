/*
 * Shows a text note as a note glyph in the annotation's color; a double click opens a popup with
 * the note's Contents, and the same HTML serves as the tooltip. The popup is built once in the
 * constructor and hidden again by its close button.
 */
package com.solvalio.pdfViewer.annotations;

import com.solvalio.pdf.annotations.Annotation;
import com.solvalio.pdf.annotations.Text;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.border.LineBorder;

public class NoteView extends AnnotationComponent {
    //--------------------------------------------------------------------------
    private Icon glyph;
    private JPopupMenu popupMenu;

    //--------------------------------------------------------------------------
    public NoteView (Annotation annotation) {
        super (annotation);
        glyph = new GlyphIcon (GlyphIcon.noteShape, GlyphIcon.noteLinesShape,
                Color.black, annotation.getColor ());
        // Replaces the base's rectangle with the glyph's size plus 2, for example 19 by 22 for the
        // 17 by 20 note, at the annotation's position; applyZoom later scales from this.
        setBounds ((int)annotation.getBounds ().getX (),
                (int)annotation.getBounds ().getY (),
                glyph.getIconWidth () + 2,
                glyph.getIconHeight () + 2);
        setBorder (new LineBorder (annotation.getColor (),
                annotation.getBorderWidth ()));
        setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
        String html = toHtml (((Text)annotation).getContents ());
        popupMenu = createPopupMenu (annotation, html);
        setToolTipText (html);
        addMouseListener (this);
    }

    //--------------------------------------------------------------------------
    public void paint (Graphics g) {
        // Draws only the glyph at the origin, at its fixed size whatever the zoom.
        glyph.paintIcon (this, g, 0, 0);
    }

    //--------------------------------------------------------------------------
    public void mouseClicked (MouseEvent e) {
        // Only a double click opens the popup, at the click point; other clicks do nothing.
        if (e.getClickCount () == 2)
            popupMenu.show (this, e.getX (), e.getY ());
    }

    //--------------------------------------------------------------------------
    public void actionPerformed (ActionEvent e) {
        // Called by the popup's close button, which createPopupMenu wires to this view.
        popupMenu.setVisible (false);
    }
}
