/*
 * Records a path together with the stroke paint, fill paint and stroke taken from the graphics
 * state when it is built. The painting operator decides whether the path is closed, which winding
 * rule it uses and which paint mode applies. execute then fills, strokes, or does both with the
 * stored values. setFillPaint can replace both paints before execute runs.
 */
package com.solvalio.pdfViewer.operations;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.Keyword;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.util.Stack;

public class PathPaintOp extends Operation implements PaintAware {

	public static final int STROKE_ONLY = 0;
	public static final int FILL_ONLY = 1;
	public static final int FILL_AND_STROKE = 2;
	public static final int NO_PAINT = 3;
		
	/**
	 * The caller's path object is closed and has its winding rule changed in the constructor.
	 */
	protected GeneralPath path;
	protected Paint strokePaint;
	private Paint fillPaint;
	private Stroke stroke;
	
	protected int paintMode;

	public PathPaintOp(GeneralPath s, Keyword command, com.solvalio.pdfViewer.content.GraphicsState gs) throws PDFException {
		path = s;
		
		strokePaint = gs.getStrokePaint();
		fillPaint = gs.getFillPaint();
		stroke = gs.getStroke();

		// s, f, F, f*, b and b* close the path; S, B, B* and n leave it open.
		if (command.isOperator("s") ||
			command.isOperator("F") ||
			command.isOperator("f") ||
			command.isOperator("f*") ||
			command.isOperator("b") ||
			command.isOperator("b*"))
			path.closePath();
		
		// Starred fills use even-odd, and F, f, B, b use nonzero; S, s and n keep whatever rule
		// the path already had.
		if (command.isOperator("f*") ||
			command.isOperator("b*") ||
			command.isOperator("B*"))
			path.setWindingRule(GeneralPath.WIND_EVEN_ODD);
		else {

			if(command.isOperator("F") ||
					command.isOperator("f") ||
					command.isOperator("B") ||
					command.isOperator("b"))
					path.setWindingRule(GeneralPath.WIND_NON_ZERO);
		}

		// An unrecognised operator matches none of the earlier tests, so the path is left
		// unchanged when this throws.
		if (command.isOperator("S") || command.isOperator("s"))
			paintMode = STROKE_ONLY;
		else if (command.isOperator("f") || command.isOperator("F") || command.isOperator("f*"))
			paintMode = FILL_ONLY;
		else if (command.isOperator("B*") || command.isOperator("b*") || command.isOperator("B") || command.isOperator("b"))
			paintMode = FILL_AND_STROKE;
		else if (command.isOperator("n"))
			paintMode = NO_PAINT;
		else
			throw new PDFException("Unrecognized path command: " + command.getOperator());
	}
		
	public void execute(GraphicsState gs, Stack s, Graphics2D g) {
		// The stroke is set for every mode, including NO_PAINT, which then draws nothing.
		g.setStroke(stroke);
		
		if (paintMode == STROKE_ONLY) {
			g.setPaint(strokePaint);
			g.draw(path);
		} else if (paintMode == FILL_ONLY) {
			g.setPaint(fillPaint);
			g.fill(path);
		} else if (paintMode == FILL_AND_STROKE) {
			//PDF spec says to fill first, then stroke
			g.setPaint(fillPaint);
			// Filling first lets the stroke draw over the fill's edge.
			g.fill(path);
			
			g.setPaint(strokePaint);
			g.draw(path);
		}
	}

	/**
	 * The first argument replaces the stroke paint and the second the fill paint.
	 */
	public void setFillPaint(Paint stroke, Paint fill) {
		fillPaint = fill;
		strokePaint = stroke;
		
	}
}
