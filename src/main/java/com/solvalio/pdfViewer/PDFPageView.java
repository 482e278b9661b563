/*
 * Shows one PDF page as a Swing component. The page object draws itself through a rotated, scaled
 * and shifted Graphics2D, and its annotations become child components painted on top. setScale and
 * setRotation update the shared scale, angle and offsets, then call updateSize, which recomputes
 * the preferred size and passes the scale to each annotation child. paint reads the same fields to
 * build its transform.
 */
package com.solvalio.pdfViewer;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.annotations.Annotation;
import com.solvalio.pdf.annotations.Circle;
import com.solvalio.pdf.annotations.FreeText;
import com.solvalio.pdf.annotations.Ink;
import com.solvalio.pdf.annotations.Line;
import com.solvalio.pdf.annotations.Link;
import com.solvalio.pdf.annotations.Sound;
import com.solvalio.pdf.annotations.Square;
import com.solvalio.pdf.annotations.Text;
import com.solvalio.pdf.annotations.WidgetText;
import com.solvalio.pdf.dom.IPDFPage;
import com.solvalio.pdfViewer.annotations.AnnotationComponent;
import com.solvalio.pdfViewer.annotations.FreeTextView;
import com.solvalio.pdfViewer.annotations.LinkAnnotationComponent;
import com.solvalio.pdfViewer.annotations.NoteView;
import com.solvalio.pdfViewer.annotations.ShapeAnnotationView;
import com.solvalio.pdfViewer.annotations.SoundView;
import com.solvalio.pdfViewer.annotations.TextWidgetView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.border.LineBorder;

public class PDFPageView extends JComponent {

	/**
	 * Zoom factor applied to page units; the constructor starts it at 1.
	 */
	private double scale;
	private double rotationRadians = 0;
	/**
	 * Shift applied in page units so the turned page lands back in the positive quadrant; only
	 * setRotation sets it.
	 */
	private double offsetX = 0;
	private double offsetY = 0;

	private IPDFPage page;

	private PDFViewerBean viewer;

	public PDFPageView(PDFViewerBean viewer, IPDFPage page) {
		super();
		this.viewer = viewer;
		this.page = page;

		scale = 1;

		setBorder(new LineBorder(Color.black, 1));

		// This has to run after page is assigned, because the offsets read the page's display
		// size. Annotation components are added afterwards, so the updateSize call made here finds
		// no children yet.
		setRotation(page.getPageRotation());

		addAnnotationComponents();
	}

	protected void setScale(double scale) {
		this.scale = scale;
		updateSize();
	}

	protected void setRotation(int rot) {
		rotationRadians = Math.toRadians(rot);

		// Only 0, 90, 180 and 270 set the offsets; any other angle keeps the previous offsets
		// while the angle still changes. At 90 on a page H high, point (x, y) moves to (x, y-H),
		// is scaled, then turned to ((H-y)*scale, x*scale), which falls inside the component.
		if (rot == 0) {
			offsetY = 0;
			offsetX = 0;
		} else if (rot == 90) {
			offsetY = -page.getDisplayHeight();
			offsetX = 0;
		} else if (rot == 180) {
			offsetY = -page.getDisplayHeight();
			offsetX = -page.getDisplayWidth();
		} else if (rot == 270) {
			offsetY = 0;
			offsetX = -page.getDisplayWidth();
		}

		updateSize();
	}

	private void updateSize() {
		int w, h;

		// The extra 2 pixels leave room for the one-pixel border on each side, so a 612 by 792
		// page at scale 1 asks for 614 by 794.
		w = (int) (page.getDisplayWidth() * scale) + 2;
		h = (int) (page.getDisplayHeight() * scale) + 2;

		// Quarter turns swap width and height, so at 90 degrees the same page asks for 794 by 614.
		if (rotationRadians == 0 || rotationRadians == Math.PI) {
			setPreferredSize(new Dimension(w, h));
		} else {
			setPreferredSize(new Dimension(h, w));
		}

		for (int i = 0; i < getComponentCount(); i++) {
			Component c = getComponent(i);
			if (c instanceof AnnotationComponent) {
				((AnnotationComponent) c).applyZoom(scale);
			}
		}
	}

	public final void paint(Graphics g) {
		paintBorder(g);


		// The copy is inset one pixel so page drawing stays inside the border, and its transform
		// can change and be disposed without touching g.
		Graphics2D g2d = (Graphics2D) g.create(1, 1, getWidth() - 2, getHeight() - 2);

		// Graphics2D composes these so the translate acts on page coordinates first, then the
		// scale, then the rotation.
		g2d.rotate(rotationRadians);
		g2d.scale(scale, scale);
		g2d.translate(offsetX, offsetY);

		try {
			page.paintPage(g2d);
		} catch (PDFException pe) {
			// A failed paint opens a dialog on every repaint that fails.
			JOptionPane.showMessageDialog(this, "Error painting page: " + pe.getMessage());
		}
		g2d.dispose();

		// Children are painted last so annotation views sit above the page image.
		paintChildren(g);
	}

	/**
	 * Only Link, Sound, Line, Square, Circle, Ink, Text and FreeText annotations and text fields get
	 * a component; other kinds are skipped.
	 */
	private void addAnnotationComponents() {
		try {
			Vector annotations = page.getAnnotations();

			if (annotations != null) {
				for (int i = 0; i < annotations.size(); i++) {
					Annotation annotation = (Annotation) annotations.get(i);
					if (annotation instanceof Link) {
						// Create links
						add(new LinkAnnotationComponent((Link) annotation, viewer, page));
					} else if (annotation instanceof Sound) {
						add(new SoundView((Sound) annotation));
					} else if (annotation instanceof Line || annotation instanceof Square || annotation instanceof Circle || annotation instanceof Ink) {
						add(new ShapeAnnotationView(annotation));
					} else if (annotation instanceof Text) {
						add(new NoteView(annotation));
					} else if (annotation instanceof FreeText) {
						add(new FreeTextView(annotation));
					} else if (annotation instanceof WidgetText) {
						add(new TextWidgetView(annotation));
					}
				}
			}
		} catch (PDFException e) {
			// On failure the page still shows, with only the components added before the
			// exception.
			e.printStackTrace();
		}
	}

	protected IPDFPage getPage() {
		return page;
	}

}
