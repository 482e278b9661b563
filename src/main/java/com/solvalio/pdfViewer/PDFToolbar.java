/*
 * Builds a fixed-size toolbar of open, print, page navigation, zoom and rotation controls, split
 * by spacer panels and vertical separators. Each control is made by its getter on the first call
 * and cached in a field, so later calls return the same instance. initLayout calls the getters in
 * left-to-right order, and that order is the on-screen order. The public getters return the very
 * components shown here, so listeners, text or items that outside code sets on them act on what
 * the user sees. The toolbar holds no page or zoom state of its own.
 */
package com.solvalio.pdfViewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class PDFToolbar extends JToolBar {
	/**
	 * Each field stays null until its getter first runs; the null check in the getter is what
	 * keeps a control from being built twice.
	 */
	private JComboBox magnifyCombo = null;
	private JButton openButton = null;
	private JButton printButton = null;
	private JButton magnifyMoreButton = null;
	private JButton magnifyLessButton = null;
	private JTextField pageField = null;
	private JButton pageDownButton = null;
	private JButton pageUpButton = null;
	private JPanel magnifySpacer = null;
	private JButton pageLastButton = null;
	private JButton pageFirstButton = null;
	private JTextField totalPagesField = null;
	private JSeparator pageSeparator = null;
	private JSeparator openSeparator = null;
	private JPanel openSpacer = null;
	private JPanel pageLastSpacer = null;
	private JButton rotateCcwButton = null;
	private JButton rotateCwButton = null;
	private JSeparator rotateSeparator = null;
	private JPanel endSpacer = null;

	public PDFToolbar() {
		super();
		initLayout();
	}

	private void initLayout() {
		// Both the preferred and the current size are set, so the bar has a 459 by 25 footprint
		// even before any layout pass.
		setPreferredSize(new Dimension(459, 25));
		setSize(459, 25);
		// The add order is the visual order: open and print, then first, previous, page number,
		// page count, next, last, then zoom out, zoom box, zoom in, then the two rotate buttons.
		// Moving a line here moves that control.
		add(getjbOpen());
		add(getjbPrint());
		add(getOpenSpacer());
		add(getOpenSeparator());
		add(getjbPageFirst());
		add(getjbPageUp());
		add(getjtfPage());
		add(getjtTotalPages());
		add(getjbPageDown());
		add(getjbPageLast());
		add(getPageLastSpacer());
		add(getPageSeparator());
		add(getjbMagLess());
		add(getjcbMagnify());
		add(getjbMagMore());
		add(getMagnifySpacer());
		add(getRotateSeparator());
		add(getjbRotateCW());
		add(getjbRotateCCW());
		add(getEndSpacer());
	}

	public JComboBox getjcbMagnify() {
		// It is editable so a zoom value can be typed as well as picked, and it starts with no
		// items. Min, max and preferred are all 75 by 21, so the toolbar layout can neither
		// stretch nor shrink it.
		if (magnifyCombo == null) {
			magnifyCombo = new JComboBox();
			magnifyCombo.setPreferredSize(new Dimension(75, 21));
			magnifyCombo.setEditable(true);
			magnifyCombo.setFont(new Font("Lucida Sans", Font.PLAIN, 11));
			magnifyCombo.setMinimumSize(new Dimension(75, 21));
			magnifyCombo.setMaximumSize(new Dimension(75, 21));
		}
		return magnifyCombo;
	}

	public JButton getjbOpen() {
		if (openButton == null) {
			openButton = new JButton();
			// The leading slash makes the icon path absolute from the classpath root rather than
			// relative to this class's package.
			openButton.setIcon(new ImageIcon(getClass().getResource("/images/open.gif")));
			openButton.setPreferredSize(new Dimension(24, 21));
			openButton.setMaximumSize(new Dimension(24, 21));
			openButton.setMinimumSize(new Dimension(24, 21));
			openButton.setToolTipText("Open");
			// With focus painting off, the button draws no focus ring after it is clicked.
			openButton.setFocusPainted(false);
		}
		return openButton;
	}

	public JButton getjbPrint() {
		if (printButton == null) {
			printButton = new JButton();
			printButton.setIcon(new ImageIcon(getClass().getResource("/images/print.gif")));
			printButton.setPreferredSize(new Dimension(24, 21));
			printButton.setMaximumSize(new Dimension(24, 21));
			printButton.setMinimumSize(new Dimension(24, 21));
			printButton.setToolTipText("Print");
			printButton.setFocusPainted(false);
		}
		return printButton;
	}

	public JButton getjbMagMore() {
		if (magnifyMoreButton == null) {
			magnifyMoreButton = new JButton();
			// Empty text and 2-pixel margins leave the 23 by 21 button to the icon alone.
			magnifyMoreButton.setText("");
			magnifyMoreButton.setPreferredSize(new Dimension(23, 21));
			magnifyMoreButton.setMargin(new Insets(2, 2, 2, 2));
			magnifyMoreButton.setMaximumSize(new Dimension(23, 21));
			magnifyMoreButton.setMinimumSize(new Dimension(23, 21));
			magnifyMoreButton.setIcon(new ImageIcon(getClass().getResource("/images/magmore.gif")));
			magnifyMoreButton.setFocusPainted(false);
		}
		return magnifyMoreButton;
	}

	public JButton getjbMagLess() {
		if (magnifyLessButton == null) {
			magnifyLessButton = new JButton();
			magnifyLessButton.setText("");
			magnifyLessButton.setPreferredSize(new Dimension(23, 21));
			magnifyLessButton.setMargin(new Insets(2, 2, 2, 2));
			magnifyLessButton.setMaximumSize(new Dimension(23, 21));
			magnifyLessButton.setMinimumSize(new Dimension(23, 21));
			magnifyLessButton.setIcon(new ImageIcon(getClass().getResource("/images/magless.gif")));
			magnifyLessButton.setFocusPainted(false);
		}
		return magnifyLessButton;
	}

	public JTextField getjtfPage() {
		if (pageField == null) {
			// Page number entry box; the small font and 2-pixel side margins let a few digits fit
			// in 45 pixels.
			pageField = new JTextField();
			pageField.setFont(new Font("Lucida Sans", Font.PLAIN, 11));
			pageField.setPreferredSize(new Dimension(45, 21));
			pageField.setMinimumSize(new Dimension(45, 21));
			pageField.setMaximumSize(new Dimension(45, 21));
			pageField.setMargin(new Insets(0, 2, 0, 2));
		}
		return pageField;
	}

	public JButton getjbPageDown() {
		if (pageDownButton == null) {
			pageDownButton = new JButton();
			pageDownButton.setText("");
			pageDownButton.setFont(new Font("Lucida Sans", Font.PLAIN, 11));
			// The tooltip marks this as the next-page control, and initLayout places it right
			// after the page count.
			pageDownButton.setIcon(new ImageIcon(getClass().getResource("/images/pmore.gif")));
			pageDownButton.setPreferredSize(new Dimension(24, 21));
			pageDownButton.setMaximumSize(new Dimension(24, 21));
			pageDownButton.setMinimumSize(new Dimension(24, 21));
			pageDownButton.setToolTipText("Next Page");
			pageDownButton.setFocusPainted(false);
		}
		return pageDownButton;
	}

	public JButton getjbPageUp() {
		if (pageUpButton == null) {
			pageUpButton = new JButton();
			pageUpButton.setText("");
			pageUpButton.setFont(new Font("Lucida Sans", Font.PLAIN, 11));
			// The tooltip marks this as the previous-page control, and initLayout places it just
			// before the page number field.
			pageUpButton.setIcon(new ImageIcon(getClass().getResource("/images/pless.gif")));
			pageUpButton.setPreferredSize(new Dimension(24, 21));
			pageUpButton.setMaximumSize(new Dimension(24, 21));
			pageUpButton.setMinimumSize(new Dimension(24, 21));
			pageUpButton.setToolTipText("Previous Page");
			pageUpButton.setFocusPainted(false);
		}
		return pageUpButton;
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getMagnifySpacer() {
		if (magnifySpacer == null) {
			// Fixed 7-pixel gap between the zoom-in button and the rotate separator.
			magnifySpacer = new JPanel();
			magnifySpacer.setMinimumSize(new Dimension(7, 21));
			magnifySpacer.setMaximumSize(new Dimension(7, 21));
			magnifySpacer.setPreferredSize(new Dimension(7, 21));
		}
		return magnifySpacer;
	}

	/**
	 * This method initializes jbPageLast
	 * 
	 * @return javax.swing.JButton
	 */
	public JButton getjbPageLast() {
		if (pageLastButton == null) {
			pageLastButton = new JButton();
			// Last-page control, placed after the next-page button and before the spacer that ends
			// the navigation group.
			pageLastButton.setIcon(new ImageIcon(getClass().getResource("/images/plast.gif")));
			pageLastButton.setPreferredSize(new Dimension(24, 21));
			pageLastButton.setMaximumSize(new Dimension(24, 21));
			pageLastButton.setMinimumSize(new Dimension(24, 21));
			pageLastButton.setToolTipText("Last Page");
			pageLastButton.setFocusPainted(false);
		}
		return pageLastButton;
	}

	/**
	 * This method initializes jbPageFirst
	 * 
	 * @return javax.swing.JButton
	 */
	public JButton getjbPageFirst() {
		if (pageFirstButton == null) {
			pageFirstButton = new JButton();
			// First-page control, the first navigation control after the open separator.
			pageFirstButton.setIcon(new ImageIcon(getClass().getResource("/images/pfirst.gif")));
			pageFirstButton.setPreferredSize(new Dimension(24, 21));
			pageFirstButton.setMaximumSize(new Dimension(24, 21));
			pageFirstButton.setMinimumSize(new Dimension(24, 21));
			pageFirstButton.setToolTipText("First Page");
			pageFirstButton.setFocusPainted(false);
		}
		return pageFirstButton;
	}

	/**
	 * This method initializes jtTotalPages
	 * 
	 * @return javax.swing.JTextField
	 */
	public JTextField getjtTotalPages() {
		if (totalPagesField == null) {
			totalPagesField = new JTextField();
			// The empty border, no opacity, read-only and disabled state make this field look like
			// a label beside the page number. The black disabled text colour keeps Swing from
			// greying the count out. Its text starts empty, so nothing shows until other code sets
			// it.
			totalPagesField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
			totalPagesField.setOpaque(false);
			totalPagesField.setText("");
			totalPagesField.setEditable(false);
			totalPagesField.setEnabled(false);
			totalPagesField.setDisabledTextColor(Color.black);
			totalPagesField.setPreferredSize(new Dimension(30, 21));
			totalPagesField.setMinimumSize(new Dimension(30, 21));
			totalPagesField.setMaximumSize(new Dimension(30, 21));
		}
		return totalPagesField;
	}

	/**
	 * This method initializes jSeparator
	 * 
	 * @return javax.swing.JSeparator
	 */
	private JSeparator getPageSeparator() {
		if (pageSeparator == null) {
			pageSeparator = new JSeparator();
			// Vertical orientation makes the separator an upright line; at 9 pixels wide it splits
			// the navigation group from the zoom group.
			pageSeparator.setOrientation(SwingConstants.VERTICAL);
			pageSeparator.setPreferredSize(new Dimension(9, 21));
			pageSeparator.setMinimumSize(new Dimension(9, 21));
			pageSeparator.setMaximumSize(new Dimension(9, 21));
		}
		return pageSeparator;
	}

	/**
	 * This method initializes jSeparator
	 * 
	 * @return javax.swing.JSeparator
	 */
	private JSeparator getOpenSeparator() {
		if (openSeparator == null) {
			// Splits the open and print buttons from the navigation group, with the same fixed 9
			// by 21 size as the other separators.
			openSeparator = new JSeparator();
			openSeparator.setMinimumSize(new Dimension(9, 21));
			openSeparator.setPreferredSize(new Dimension(9, 21));
			openSeparator.setMaximumSize(new Dimension(9, 21));
			openSeparator.setOrientation(SwingConstants.VERTICAL);
		}
		return openSeparator;
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getOpenSpacer() {
		if (openSpacer == null) {
			// 7-pixel gap after the print button, before the first separator.
			openSpacer = new JPanel();
			openSpacer.setMinimumSize(new Dimension(7, 21));
			openSpacer.setPreferredSize(new Dimension(7, 21));
			openSpacer.setMaximumSize(new Dimension(7, 21));
		}
		return openSpacer;
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPageLastSpacer() {
		if (pageLastSpacer == null) {
			// 7-pixel gap after the last-page button, before the zoom separator.
			pageLastSpacer = new JPanel();
			pageLastSpacer.setMinimumSize(new Dimension(7, 21));
			pageLastSpacer.setPreferredSize(new Dimension(7, 21));
			pageLastSpacer.setMaximumSize(new Dimension(7, 21));
		}
		return pageLastSpacer;
	}

	/**
	 * This method initializes jbRotateCCW
	 * 
	 * @return javax.swing.JButton
	 */
	public JButton getjbRotateCCW() {
		if (rotateCcwButton == null) {
			rotateCcwButton = new JButton();
			// Counter-clockwise is added after clockwise in initLayout, so it is the rightmost
			// button.
			rotateCcwButton.setMaximumSize(new Dimension(23, 21));
			rotateCcwButton.setMinimumSize(new Dimension(23, 21));
			rotateCcwButton.setPreferredSize(new Dimension(23, 21));
			rotateCcwButton.setIcon(new ImageIcon(getClass().getResource("/images/rotccw.gif")));
			rotateCcwButton.setToolTipText("Rotate Counter-Clockwise");
		}
		return rotateCcwButton;
	}

	/**
	 * This method initializes jbRotateCW
	 * 
	 * @return javax.swing.JButton
	 */
	public JButton getjbRotateCW() {
		if (rotateCwButton == null) {
			rotateCwButton = new JButton();
			// Same fixed 23 by 21 size as the zoom buttons, so the two icon groups line up in
			// width.
			rotateCwButton.setPreferredSize(new Dimension(23, 21));
			rotateCwButton.setMaximumSize(new Dimension(23, 21));
			rotateCwButton.setMinimumSize(new Dimension(23, 21));
			rotateCwButton.setIcon(new ImageIcon(getClass().getResource("/images/rotcw.gif")));
			rotateCwButton.setToolTipText("Rotate Clockwise");
		}
		return rotateCwButton;
	}

	/**
	 * This method initializes jSeparator
	 * 
	 * @return javax.swing.JSeparator
	 */
	private JSeparator getRotateSeparator() {
		if (rotateSeparator == null) {
			// Splits the zoom group from the rotation buttons.
			rotateSeparator = new JSeparator();
			rotateSeparator.setMinimumSize(new Dimension(9, 21));
			rotateSeparator.setMaximumSize(new Dimension(9, 21));
			rotateSeparator.setPreferredSize(new Dimension(9, 21));
			rotateSeparator.setOrientation(SwingConstants.VERTICAL);
		}
		return rotateSeparator;
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getEndSpacer() {
		if (endSpacer == null) {
			// Trailing 7-pixel gap after the last rotate button, keeping it off the right end of
			// the toolbar.
			endSpacer = new JPanel();
			endSpacer.setMinimumSize(new Dimension(7, 21));
			endSpacer.setMaximumSize(new Dimension(7, 21));
			endSpacer.setPreferredSize(new Dimension(7, 21));
		}
		return endSpacer;
	}
}
