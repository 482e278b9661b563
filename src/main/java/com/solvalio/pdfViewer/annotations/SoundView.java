/*
 * Shows a sound annotation as a speaker glyph that takes focus on a single click and plays the
 * annotation's audio on a double click. Playback opens a source data line for the annotation's
 * audio format, writes all the bytes, waits for them to finish and closes the line, all on the
 * thread that delivered the click. Focus changes repaint the view so the glyph can redraw with its
 * colors swapped.
 */
package com.solvalio.pdfViewer.annotations;

import com.solvalio.pdf.annotations.Sound;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;
import javax.swing.Icon;
import javax.swing.border.LineBorder;

public class SoundView extends AnnotationComponent implements FocusListener {
    //--------------------------------------------------------------------------
    private Icon icon;

    //--------------------------------------------------------------------------
    public SoundView (Sound sound) {
        super (sound);
        icon = new GlyphIcon (GlyphIcon.speakerShape,
                GlyphIcon.speakerWavesShape, Color.black, sound.getColor ());
        // Sized to the speaker glyph plus 2 at the annotation's position, replacing the rectangle
        // set by the base constructor.
        setBounds ((int)sound.getBounds ().getX (),
                (int)sound.getBounds ().getY (),
                icon.getIconWidth () + 2,
                icon.getIconHeight () + 2);
        setBorder (new LineBorder (sound.getColor (),
                sound.getBorderWidth ()));
        setCursor (Cursor.getDefaultCursor ());
        addMouseListener (this);
        addFocusListener (this);
    }

    //--------------------------------------------------------------------------
    public void paint (Graphics g) {
        // Clips drawing to the area inside the border insets, then scales everything by the zoom
        // from applyZoom.
        g.clipRect (getInsets ().left, getInsets ().top,
                getWidth () - getInsets ().right - getInsets ().left,
                getHeight () - getInsets ().bottom - getInsets ().top);
        ((Graphics2D)g).scale (zoom, zoom);
        paintBorder (g);
        if (hasFocus ())
            icon.paintIcon (this, g, 0, 0);
        else
            icon.paintIcon (this, g, 0, 0);
    }

    //--------------------------------------------------------------------------
    public void mouseClicked (MouseEvent e) {
        // A single click gives focus, which the focus listener turns into a repaint.
        if (e.getClickCount () == 1)
            grabFocus ();
        else if (e.getClickCount () == 2) {
            try {
                Sound soundObj = (Sound)annotation;
                byte audioData[] = soundObj.getContent ();
                DataLine.Info info =
                        new DataLine.Info (SourceDataLine.class, soundObj.getFormat ());

                // When the system has no line for this format, the double click does nothing.
                if (AudioSystem.isLineSupported (info)) {
                    SourceDataLine sourceDataLine =
                            (SourceDataLine)AudioSystem.getLine (info);
                    sourceDataLine.open (soundObj.getFormat ());
                    try {
                        sourceDataLine.start ();
                        // write blocks until every byte is queued and drain waits until they have
                        // played, so this returns only after playback; the finally releases the
                        // line even if either step throws.
                        sourceDataLine.write (audioData, 0, audioData.length);
                        sourceDataLine.drain ();
                    } finally {
                        sourceDataLine.close ();
                    }
                }
            } catch (Throwable t) {
                // Any failure, such as a format or line that cannot be opened, is printed and
                // otherwise ignored.
                t.printStackTrace ();
            }
        }
    }

    //--------------------------------------------------------------------------
    public void focusGained (FocusEvent e) {
        // GlyphIcon checks this component's focus while painting, so the repaint shows the swapped
        // colors.
        repaint ();
    }

    //--------------------------------------------------------------------------
    public void focusLost (FocusEvent e) {
        repaint ();
    }
}
