/*
 * Draws Line, Square, Circle and Ink annotations as Java2D shapes inside a Swing component. The
 * constructor turns the annotation's crop-box coordinates into component-local ones by subtracting
 * the component's current bounds. It also picks the stroke and the note icon position, and builds
 * a popup from the tooltip text. paint scales by the zoom, draws the border and shape, then
 * restores the transform to draw the icon. A double click shows the popup, and an action hides it.
 */
package com.solvalio.pdfViewer.annotations;

import com.solvalio.pdf.annotations.Annotation;
import com.solvalio.pdf.annotations.Circle;
import com.solvalio.pdf.annotations.Ink;
import com.solvalio.pdf.annotations.Line;
import com.solvalio.pdf.annotations.Square;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.border.LineBorder;

public class ShapeAnnotationView extends AnnotationComponent {
	private Shape shape;
	private BasicStroke stroke;
	/**
	 * Non-null only when there is tooltip text; it also decides whether paint draws the icon.
	 */
	private JPopupMenu popupMenu;
	/**
	 * Icon position in unzoomed component coordinates.
	 */
	private int iconX;
	private int iconY;
	
	/**
	 * Static, so one icon instance is shared by every view.
	 */
	private static final Icon noteIcon = 
		new GlyphIcon(GlyphIcon.bubbleShape, GlyphIcon.bubbleLinesShape, Color.black, Color.yellow);
	
	/**
	 * Create an annotation view for shapes 
	 */
	public ShapeAnnotationView(Annotation annotation) {
		super(annotation);
		setBorder(new LineBorder(annotation.getColor(), annotation.getBorderWidth()));
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		
		if (annotation instanceof Line) {
			Line line = (Line)annotation;
			double x1 = line.getX1() - getBounds().getX();
			double x2 = line.getX2() - getBounds().getX();
			double y1 = line.getY1() - getBounds().getY();
			double y2 = line.getY2() - getBounds().getY();
			
			shape = new Line2D.Double(x1, y1, x2, y2);
			stroke = line.getStroke();
			// The icon sits at the line's midpoint, so ends at x 10 and 30 give iconX 20.
			iconX = (int)(Math.min(x1, x2) + Math.abs(x1 - x2)/2);
			iconY = (int)(Math.min(y1, y2) + Math.abs(y1 - y2)/2);
			setToolTipText(toHtml(line.getContents()));
		} else if (annotation instanceof Square) {
			// The rectangle fills the whole component, whose size already includes the border
			// width.
			shape = new Rectangle2D.Double(0, 0, getBounds().getWidth(), getBounds().getHeight());
			stroke = ((Square)annotation).getStroke();
			setToolTipText(toHtml(((Square)annotation).getContents()));
			// Top-right corner inset by the stroke width: a width of 100, an icon 16 wide and a
			// stroke of 2 give iconX 82.
			iconX = (int)(getBounds().getWidth() - noteIcon.getIconWidth() - stroke.getLineWidth());
			iconY = (int)(stroke.getLineWidth());
		} else if (annotation instanceof Circle) {
			Circle circle = (Circle)annotation;
			stroke = circle.getStroke();
			
			double border = stroke.getLineWidth();
			// The ellipse is inset by the stroke width on every side; a 360-degree chord arc is a
			// closed ellipse.
			Rectangle2D.Double rect = new Rectangle2D.Double(border, border, 
					getBounds().getWidth() - (border * 2), 
					getBounds().getHeight() - (border * 2));
			shape = new Arc2D.Double(rect, 0, 360, Arc2D.CHORD);
			setToolTipText(toHtml(circle.getContents()));
			iconX = (int)(getBounds().getWidth() - noteIcon.getIconWidth() - stroke.getLineWidth());
			iconY = (int)(stroke.getLineWidth());
		} else if (annotation instanceof Ink) {
			Ink ink = (Ink)annotation;
			stroke = ink.getStroke();
			
			shape = new GeneralPath();
			
			for (int i=0; i<ink.getInkPoints().length; i++) {
				float[] coords = ink.getInkPoints()[i];
				// Paths with fewer than two coordinates have no start point and are skipped.
				if (coords == null || coords.length < 2)
					continue;
				GeneralPath path = new GeneralPath();
				path.moveTo((float)(coords[0] -getBounds().getX()), (float)(coords[1] - getBounds().getY()));
				for (int j=2; j+1<coords.length; j+=2)
					path.lineTo((float)(coords[j] - getBounds().getX()), (float)(coords[j+1] - getBounds().getY()));
				((GeneralPath)shape).append(path, false);
			}
			
			// Unlike the other shapes, ink sets a tooltip only for non-blank contents.
			if (ink.getContents() != null && ink.getContents().trim().length() > 0)
				setToolTipText(toHtml(ink.getContents()));
			if (ink.getInkPoints().length > 0 && ink.getInkPoints()[0] != null && ink.getInkPoints()[0].length >= 2) {
				// The icon goes at the first point of the first path, clamped so it stays within
				// the component's width and height minus the icon size.
				iconX = (int)Math.min(ink.getInkPoints()[0][0] - getBounds().getX(), getBounds().getWidth() - noteIcon.getIconWidth());
				iconY = (int)Math.min(ink.getInkPoints()[0][1] - getBounds().getY(), getBounds().getHeight() - noteIcon.getIconHeight());
			}
		}

		if (getToolTipText() != null)
			popupMenu = createPopupMenu(annotation, getToolTipText());
		
		// Registers this view to receive its own clicks, which reach mouseClicked.
		addMouseListener(this);
	}

	/**
	 * Paint the annotation
	 */
	@Override
	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		// Saved so the icon can be drawn without the zoom scale applied.
		AffineTransform tm = g2.getTransform();
		// Annotations marked no-zoom are drawn at their original size.
		if (!annotation.isNoZoom() && zoom != 1.0)
			g2.scale(zoom, zoom);
		
		paintBorder(g2);
		
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		
		g2.setColor(annotation.getColor());
		g2.setStroke(stroke);
		g2.draw(shape);
		
		if (popupMenu != null) {
			g2.setTransform(tm);
			// Only the icon position is zoomed, not its size: iconX 82 at zoom 1.5 lands at 123.
			noteIcon.paintIcon(this, g, (int)(iconX*zoom), (int)(iconY*zoom));
		}
	}
	
	/**
	 * Handle the double-click
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		// Only a double click opens the popup, and only when there is contents text.
		if (e.getClickCount() == 2 && popupMenu != null)
			popupMenu.show(this, e.getX(), e.getY());
	}
	
	public void actionPerformed(ActionEvent e) {
		// Called from the popup's action to close it.
		popupMenu.setVisible(false);
	}

}
