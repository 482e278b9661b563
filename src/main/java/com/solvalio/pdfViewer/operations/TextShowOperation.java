/*
 * Shows an array whose strings are drawn and whose numbers shift the position between them,
 * keeping drawing and text extraction in step. Each pass starts from the current advance and line
 * y. Every string's width and every number's adjustment are added to the advance, so the next text
 * operation continues after this one. Drawing also translates the graphics along with the advance,
 * while extraction records one box per string; numbers yield no text.
 */
package com.solvalio.pdfViewer.operations;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.PDFText;
import com.solvalio.pdf.objects.ArrayObject;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.StringObject;
import com.solvalio.pdf.parser.CharUtil;
import com.solvalio.pdfViewer.content.TextState;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.Stack;
import java.util.Vector;

/*
 * TextShowOperation
 * Draws an array of strings, moving by the numeric adjustments between them.
 */

public class TextShowOperation extends Operation implements PaintAware, TextExtractable {

	/**
	 * Strings and number adjustments in array order; any element that is not a StringObject is
	 * read as a number.
	 */
	private Vector operands;
	private TextState state;
	private Paint fillPaint;
	private Paint	strokePaint;
	private Stroke stroke;
	
	/**
	 * Stroke width is divided by the text x scale so it stays the same size once the text
	 * transform is applied; a zero scale keeps the original stroke.
	 */
	public TextShowOperation(ArrayObject ops, com.solvalio.pdfViewer.content.GraphicsState graphicsState) throws PDFException {
		operands = new Vector();
		state = graphicsState.getParams();
		fillPaint = graphicsState.getFillPaint();
		
		if (state.isStroked()) {
			strokePaint = graphicsState.getStrokePaint();
			if (state.getTransform().getScaleX() != 0)
				stroke = new BasicStroke((float)(graphicsState.getStroke().getLineWidth() / Math.abs(state.getTransform().getScaleX())), 
					graphicsState.getStroke().getEndCap(), graphicsState.getStroke().getLineJoin(), 
					graphicsState.getStroke().getMiterLimit(), graphicsState.getStroke().getDashArray(), 
					graphicsState.getStroke().getDashPhase());
			else
				stroke = graphicsState.getStroke();
			
		}
		
		// Order is kept, as it decides where each string lands.
		for (int i = 0; i < ops.size(); i++) {
			PdfObject obj = ops.get(i);

			operands.addElement(obj);
		}
	}
	
	
	public void execute(GraphicsState gs, Stack<GraphicsState> gsStack, Graphics2D g2d) {
		
		AffineTransform transform = g2d.getTransform();
		
		g2d.transform(state.getTransform());

		// the text rise lifts the glyphs; y grows downward here
		g2d.translate(gs.getAdvance(), gs.getLineY() - state.getTextRise());

		// The graphics origin now sits at the starting position and moves along with gs's advance
		// as the elements are processed.
		for (int i = 0; i < operands.size(); i++) {
			PdfObject obj = (PdfObject)operands.get(i);
			
			// After each string, both the advance and the origin move by its drawn width, so the
			// next element starts where it ended.
			if (obj instanceof StringObject) {
				char[] str = ((StringObject)obj).getChars();
				double dAdvance = state.getFont().drawText(str, g2d, state, fillPaint, strokePaint, stroke);
				gs.addAdvance(dAdvance);
				g2d.translate(dAdvance, 0);
			}
			else {				
				// Numbers are thousandths of the font size and are subtracted: 250 at size 12
				// moves back by 3, and −500 moves forward by 6.
				gs.addAdvance(-(CharUtil.toDouble(obj) / 1000d) * state.getFont().getFontSize());
				// Same shift as the advance, so the origin keeps matching the recorded position.
				g2d.translate(-(CharUtil.toDouble(obj) / 1000d) * state.getFont().getFontSize(), 0);
			}
		}
				
		// Drops the text matrix and every translation made above.
		g2d.setTransform(transform);
		
	}
	
	public void collectText(GraphicsState gs, Stack<GraphicsState> gsStack, int pageNumber, Vector pdfText) {
		
		for (int i = 0; i < operands.size(); i++) {
			PdfObject obj = (PdfObject)operands.get(i);
			
			if (obj instanceof StringObject) {
				
				char[] str = ((StringObject)obj).getChars();
				// Each string gets its own box, built as in StringShowOperation, from the advance
				// reached at that point.
				Point2D info = state.getFont().measureText(str, state);
				
				double y = gs.getLineY() - state.getTextRise();
				Point2D[] points = new Point2D[]{new Point2D.Double(gs.getAdvance(), y),
						new Point2D.Double(gs.getAdvance() + info.getX(), y),
						new Point2D.Double(gs.getAdvance() + info.getX(), y - info.getY()),
						new Point2D.Double(gs.getAdvance(), y - info.getY())};
							
				// The box is mapped in place through the text transform before it is recorded.
				state.getTransform().transform(points, 0, points, 0, 4);
				gs.addAdvance(info.getX());
				
				char[] charString = ((StringObject)obj).getChars();
				
				if (state.getFont().getDecoder() == null) {
					pdfText.add(new PDFText(new String(charString), pageNumber, points)); 
				}
				else {
					String decodedString = state.getFont().getDecoder().decode(charString);
					pdfText.add(new PDFText(decodedString, pageNumber, points));
				}
			} else {				
				// Same adjustment as in drawing, so the positions of later strings match between
				// the two passes.
				gs.addAdvance(-(CharUtil.toDouble(obj) / 1000d) * state.getFont().getFontSize());
			}
		}
		
	}


	/* (non-Javadoc)
	 * @see com.solvalio.pdfViewer.operations.PaintAware#setFillPaint(java.awt.Paint, java.awt.Paint)
	 */
	public void setFillPaint(Paint stroke, Paint fill) {
		// Only the fill paint is kept.
		fillPaint = fill;
		
	}
}
