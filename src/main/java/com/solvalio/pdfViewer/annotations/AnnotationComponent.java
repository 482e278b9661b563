/*
 * Base Swing component for annotation views on a page: it keeps the annotation's rectangle in
 * unzoomed page units and places itself at that rectangle scaled by the current zoom. Subclasses
 * pass their annotation to the constructor and may resize through setBounds; later calls to
 * applyZoom rescale from the stored rectangle. It also turns annotation text into simple HTML with
 * escaped characters, line breaks and word wrapping. It builds a pale tooltip and a popup with a
 * colored header, a close button and the HTML text. The listener methods do nothing here, so
 * subclasses override only the events they react to.
 */
package com.solvalio.pdfViewer.annotations;

import com.solvalio.pdf.annotations.Annotation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.JToolTip;
import javax.swing.border.LineBorder;

public abstract class AnnotationComponent extends JComponent implements MouseListener,
		ActionListener {
	// --------------------------------------------------------------------------
	protected double zoom;
	/**
	 * The model object whose bounds, color, no-zoom flag and text the subclasses read.
	 */
	protected Annotation annotation;
	/**
	 * Unzoomed rectangle written by the two setBounds overloads; applyZoom reads it but sets only
	 * the component's own bounds, so repeated zooms always scale from the same base.
	 */
	private Rectangle2D bounds;

	// used when creating popup menu for displaying annotation.
	private static final Color background = new Color(255, 255, 208);
	/**
	 * This font and the two sizes below shape the close button and header strip built in
	 * createPopupMenu.
	 */
	private static final Font font = new Font("serif", Font.PLAIN, 9); //$NON-NLS-1$
	private static final LineBorder border = new LineBorder(Color.black, 1);
	/**
	 * Only the 10 pixel height matters; the zero preferred width leaves the header's width to the
	 * popup's layout.
	 */
	private static final Dimension headerSize = new Dimension(0, 10);
	private static final Dimension buttonSize = new Dimension(10, 10);

	// --------------------------------------------------------------------------
	protected AnnotationComponent(Annotation annotation) {
		this.annotation = annotation;
		zoom = 1;
		// The rectangle is read before setBounds, which replaces it with a copy built from
		// truncated ints, so a page x of 10.7 is stored as 10.
		bounds = annotation.getBounds();
		setBounds((int) bounds.getX(), (int) bounds.getY(), (int) bounds
				.getWidth(), (int) bounds.getHeight());
	}

	// --------------------------------------------------------------------------
	public void setBounds(int x, int y, int width, int height) {
		// A new rectangle is stored rather than the old one mutated; it becomes the base for every
		// later applyZoom.
		bounds = new Rectangle2D.Double(x, y, width, height);
		super.setBounds(x, y, width, height);
	}

	public void setBounds(Rectangle bounds) {
		// Component.setBounds(Rectangle) in turn calls the int overload above, which stores a
		// fresh copy of the same values.
		this.bounds.setRect(bounds);
		super.setBounds(bounds);
	}

	// --------------------------------------------------------------------------
	public void applyZoom(double zoom) {
		// Stored for subclasses that scale their graphics by it in paint.
		this.zoom = zoom;
		// Calls super.setBounds so the stored base stays unzoomed. With base (10, 20, 30, 40) and
		// zoom 2, a zoomable annotation gets (20, 40, 60, 80), while a no-zoom one moves to (20,
		// 40) but keeps its 30 by 40 size; results are truncated to ints.
		if (!annotation.isNoZoom())
			super.setBounds((int) (bounds.getX() * zoom),
					(int) (bounds.getY() * zoom),
					(int) (bounds.getWidth() * zoom),
					(int) (bounds.getHeight() * zoom));
		else
			super.setBounds((int) (bounds.getX() * zoom),
					(int) (bounds.getY() * zoom), (int) (bounds.getWidth()),
					(int) (bounds.getHeight()));
	}

	// --------------------------------------------------------------------------
	protected String toHtml(String s) {
		// Null text still yields an empty HTML document.
		if (s == null)
			return "<html></html>"; //$NON-NLS-1$

		// CRLF is split first so each pair counts as one break, not as a CR break plus an LF
		// break.
		Vector<String> crlfLines = splitBy(s, "\r\n"); //$NON-NLS-1$

		Vector<String> lfLines = new Vector<String>();
		for (int i = 0; i < crlfLines.size(); i++)
			lfLines.addAll(splitBy(crlfLines.get(i), "\n")); //$NON-NLS-1$

		Vector<String> lines = new Vector<String>();
		for (int i = 0; i < lfLines.size(); i++)
			lines.addAll(splitBy(lfLines.get(i), "\r")); //$NON-NLS-1$

		// Empty pieces from the first two passes vanish in the next pass, because splitBy returns
		// nothing for an empty string; so "a", LF, LF, "b" gives only a and b, and text made only
		// of LF or CRLF terminators ends up here.
		if (lines.isEmpty())
			return "<html></html>"; //$NON-NLS-1$

		// Lines are joined with <br>, with none after the last, so "ab", LF, "cd" becomes
		// <html>ab<br>cd</html>.
		StringBuffer sb = new StringBuffer("<html>"); //$NON-NLS-1$
		for (int i = 0; i < lines.size() - 1; i++) {
			sb.append(wrapWords(lines.get(i)));
			sb.append("<br>"); //$NON-NLS-1$
		}
		sb.append(wrapWords(lines.get(lines.size() - 1)));
		sb.append("</html>"); //$NON-NLS-1$
		return sb.toString();
	}

	// --------------------------------------------------------------------------
	private Vector<String> splitBy(String s, String delimiter) {
		Vector<String> substrings = new Vector<String>();
		int startIndex = 0;
		// Pieces between delimiters are collected, including empty ones between adjacent
		// delimiters; the text after the last delimiter is added only when non-empty, so
		// splitBy("x,,y,", ",") gives x, an empty piece, y, and an empty input gives an empty
		// vector.
		int endIndex = s.indexOf(delimiter);
		while (endIndex != -1) {
			substrings.add(s.substring(startIndex, endIndex));
			startIndex = endIndex + delimiter.length();
			endIndex = s.indexOf(delimiter, startIndex);
		}

		if (startIndex < s.length())
			substrings.add(s.substring(startIndex));
		return substrings;
	}

	// --------------------------------------------------------------------------
	// Joins the words of a line, breaking it after about 50 characters.
	private StringBuffer wrapWords(String s) {
		int lineLength = 0;
		// Tokens are split on spaces only, so runs of spaces collapse to one, leading spaces are
		// dropped and tabs stay inside words.
		StringTokenizer st = new StringTokenizer(s, " "); //$NON-NLS-1$
		StringBuffer sb = new StringBuffer();

		while (st.hasMoreTokens()) {
			String word = st.nextToken();

			// lineLength counts the characters on the current output line, joining spaces
			// included. At 45, an 8-letter word gives 53, so a <br> comes first and the count
			// restarts at 8.
			if (lineLength + word.length() > 50) {
				// A word of more than 50 characters on an empty line is written whole and followed
				// by <br>, leaving the count at 0 for the next word.
				if (lineLength == 0) {
					sb.append(escapeHtml(word));
					sb.append("<br>"); //$NON-NLS-1$
				} else {
					sb.append("<br>"); //$NON-NLS-1$
					sb.append(escapeHtml(word));
					lineLength = word.length();
				}
			} else {
				// The check above leaves out this joining space, so a line can reach 51: at 45, a
				// 5-letter word passes at 50 and ends at 51.
				if (lineLength > 0) {
					sb.append(' ');
					lineLength++;
				}
				sb.append(escapeHtml(word));
				lineLength += word.length();
			}
		}
		return sb;
	}

	// --------------------------------------------------------------------------
	private static String escapeHtml(String s) {
		// Only &, < and > are replaced; the result is placed in HTML text for tooltips and the
		// popup pane.
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '&')
				sb.append("&amp;"); //$NON-NLS-1$
			else if (c == '<')
				sb.append("&lt;"); //$NON-NLS-1$
			else if (c == '>')
				sb.append("&gt;"); //$NON-NLS-1$
			else
				sb.append(c);
		}
		return sb.toString();
	}

	// --------------------------------------------------------------------------
	public JToolTip createToolTip() {
		// Pale yellow background for tooltips; NoteView sets its HTML text as the tooltip.
		JToolTip toolTip = super.createToolTip();
		toolTip.setBackground(background);
		return toolTip;
	}

	// --------------------------------------------------------------------------
	protected JPopupMenu createPopupMenu(Annotation annotation, String text) {
		// Text is expected to be HTML already, as toHtml returns it.
		JPopupMenu popupMenu = new JPopupMenu();
		JPanel headerPanel = new JPanel();
		headerPanel.setPreferredSize(headerSize);
		headerPanel.setBackground(annotation.getColor());
		headerPanel.setLayout(new BorderLayout());

		JButton closeButton = new JButton("x"); //$NON-NLS-1$
		closeButton.setPreferredSize(buttonSize);
		closeButton.setBorder(border);
		closeButton.setFont(font);
		closeButton.setFocusPainted(false);
		// The button reports to this component's actionPerformed, which is empty here; NoteView
		// overrides it to hide the popup.
		closeButton.addActionListener(this);

		headerPanel.add(closeButton, BorderLayout.EAST);
		popupMenu.add(headerPanel);

		JTextPane popupLabel = new JTextPane();
		// The content type is set before setText so the text is parsed as HTML.
		popupLabel.setContentType("text/html"); //$NON-NLS-1$
		popupLabel.setText(text);
		popupLabel.setBackground(Color.white);
		popupLabel.setEditable(false);
		popupMenu.add(popupLabel);
		return popupMenu;
	}

	// --------------------------------------------------------------------------
	public void actionPerformed(ActionEvent ae) {
	}

	// --------------------------------------------------------------------------
	public void mouseEntered(MouseEvent e) {
	}

	// --------------------------------------------------------------------------
	public void mouseReleased(MouseEvent e) {
	}

	// --------------------------------------------------------------------------
	public void mouseExited(MouseEvent e) {
	}

	// --------------------------------------------------------------------------
	public void mousePressed(MouseEvent e) {
	}

	// --------------------------------------------------------------------------
	public void mouseClicked(MouseEvent e) {
	}
}
