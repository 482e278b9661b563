package com.solvalio.pdf.parser;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Icon that draws text turned 90 degrees for vertical tabs; width and height are swapped from the
 * text's measurements.
 */
public class RotatedTabIcon implements Icon {

	private FontMetrics metrics;
	private String text;
	private int textWidth;
	private int textHeight;
	private boolean rotateClockwise;

	/**
	 * Measures with the pane's font; paintIcon draws with the component's font, so the sizes fit
	 * only if those match.
	 */
	public RotatedTabIcon ( JTabbedPane pane, String text, boolean rotateClockwise ) {
		this.text = text;
		metrics = pane.getFontMetrics ( pane.getFont () );
		textWidth = SwingUtilities.computeStringWidth ( metrics, text );
		textHeight = metrics.getHeight ();
		this.rotateClockwise = rotateClockwise;
	}

	public void paintIcon ( Component c, Graphics g, int x, int y ) {
		// Draws on a copy so the translate and rotate don't affect the caller's Graphics.
		Graphics2D g2 = ( Graphics2D ) g.create ();
		g2.setRenderingHint ( RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON );

		g2.setFont ( c.getFont () );
		g2.setColor ( Color.black );

		if ( rotateClockwise ) {
			// we need to rotate 90 degrees clockwise.
			// start at the top right corner of where the
			// icon is supposed to fit.
			g2.translate ( x + getIconWidth (), y );
			g2.rotate ( Math.PI / 2 );
		} else {
			// we need to rotate 90 degrees counter-clockwise
			// start at the bottom left corner of where the
			// icon is supposed to fit
			g2.translate ( x, y + getIconHeight () );
			g2.rotate ( -Math.PI / 2 );
		}
		// Baseline at leading plus ascent keeps the glyphs inside the rotated box.
		g2.drawString ( text, 0, metrics.getLeading () + metrics.getAscent () );
		g2.dispose ();
	}

	public int getIconWidth () {
		// for a rotated icon, the width is really the height of the
		// text
		return textHeight;
	}

	public int getIconHeight () {
		// for a rotated icon, the height is really the width of the
		// text
		return textWidth;
	}

}
