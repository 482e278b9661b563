package com.solvalio.pdfViewer.annotations;

import com.solvalio.pdf.annotations.Annotation;
import com.solvalio.pdf.annotations.Widget;
import com.solvalio.pdf.annotations.WidgetText;
import com.solvalio.pdfViewer.operations.GraphicsState;
import com.solvalio.pdfViewer.operations.Operation;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.border.LineBorder;

/**
 * Text form field shown by running its appearance-stream operations.
 */
public class TextWidgetView extends AnnotationComponent {
    /** The editor laid over the view, made at the first click and shown again at later ones. */
    private JTextField textField;

    //--------------------------------------------------------------------------
    public TextWidgetView (Annotation annotation) {
        super (annotation);

        WidgetText widget = (WidgetText)annotation;
        setBounds ((int)annotation.getBounds ().getX (),
                (int)annotation.getBounds ().getY (),
                (int)annotation.getBounds ().getWidth (),
                (int)annotation.getBounds ().getHeight ());
        // When the read-only flag is set, no text cursor or click listener is installed, so the
        // field never opens an editor.
        if ((widget.getWidgetFlags () & Widget.WFLAGS_READONLY) == 0) {
            setCursor (Cursor.getPredefinedCursor (Cursor.TEXT_CURSOR));
            addMouseListener (this);
        }
        setBorder (new LineBorder (annotation.getColor (),
                annotation.getBorderWidth ()));
    }

    //--------------------------------------------------------------------------
    public void paint (Graphics g) {
        Widget widget = (Widget)annotation;

        Graphics2D g2d = (Graphics2D)g;
        // NoZoom annotations keep a 1:1 scale; the others are scaled by the current zoom.
        if (!annotation.isNoZoom () && zoom != 1)
            g2d.scale (zoom, zoom);

        g2d.setRenderingHint (RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint (RenderingHints.KEY_FRACTIONALMETRICS,
                RenderingHints.VALUE_FRACTIONALMETRICS_ON);

        // The operations expect a state stack whose bottom entry carries the current clip.
        GraphicsState gs = new GraphicsState (g2d.getClip ());
        Stack stack = new Stack ();
        stack.push (gs);

        // a field with no appearance stream shows nothing but its editor
        if (widget.getAppearance () == null)
            return;
        Vector operations = widget.getAppearance ().getInitialForm ().getContents ();
        for (int i = 0; i < operations.size (); i++)
            ((Operation)operations.elementAt (i)).execute (gs, stack, g2d);
    }

    //--------------------------------------------------------------------------
    public void mouseClicked (MouseEvent e) {
        // Only a plain left single click with no modifier keys opens an editor; the equality test
        // rejects any other bit.
        if (e.getModifiers () == MouseEvent.BUTTON1_MASK &&
                e.getClickCount () == 1) {
            // Lays one text field over this view's bounds in the parent; a later click shows it
            // again.
            if (textField == null) {
                textField = new JTextField ();
                getParent ().add (textField);
            }
            textField.setBounds (getBounds ());
            textField.setVisible (true);
            getParent ().repaint ();
            textField.grabFocus ();
        }
    }
}
