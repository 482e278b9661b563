/*
 * Paints a tiling pattern by redrawing its cell over each requested raster block. getRaster maps
 * the block's device corner back to user space and finds where the tile grid starts at or before
 * that corner. It then replays the pattern's operations once per grid position until the block is
 * covered. Only the scale parts of the device and pattern transforms enter the math. A set color
 * rewrites the fill of the pattern's own paint-aware operations, which other contexts for the same
 * pattern also use.
 */
package com.solvalio.pdfViewer.patterns;

import com.solvalio.pdfViewer.operations.GraphicsState;
import com.solvalio.pdfViewer.operations.Operation;
import com.solvalio.pdfViewer.operations.PaintAware;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.PaintContext;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.util.Stack;

public class TilingPaintContext implements PaintContext {

	/**
	 * Its package fields bounds, xStep, yStep, transform and operations are read directly.
	 */
	private TilingPattern pattern;
	private AffineTransform transform;
	private Rectangle2D userBounds, deviceBounds;
	private Color color;

	public TilingPaintContext(TilingPattern pattern, Color c, AffineTransform transform, Rectangle2D bounds,
			Rectangle2D devBounds) {
		this.pattern = pattern;
		this.transform = transform;
		userBounds = bounds;
		deviceBounds = devBounds;

		color = c;
	}

	public void dispose() {
	}

	public ColorModel getColorModel() {
		return ColorModel.getRGBdefault();
	}

	public Raster getRaster(int x, int y, int w, int h) {
		// Device x becomes user x by dividing by the device x scale; userBounds minX 0,
		// deviceBounds minX 0, x 50 and scale 2 give userX 25.
		float userX = (float) (userBounds.getMinX() + (x - deviceBounds.getMinX()) / transform.getScaleX());
		// Index of the tile holding userX, floored so points left of the grid origin get negative
		// indices; origin 10, width 20 and userX 25 give tileX 0.
		float tileX = (float) Math.floor((userX - pattern.bounds.x) / pattern.bounds.width);
		// Left edge of that tile relative to userX, at most 0 for a positive width; with the
		// numbers above, 10 + 0 − 25 = −15.
		double startX = pattern.bounds.x + pattern.bounds.width * tileX - userX;
		float userY = (float) (userBounds.getMinY() + (y - deviceBounds.getMinY()) / transform.getScaleY());
		// The height is taken positive, as a negative y scale gives a negative one, so the offset
		// stays non-positive here too.
		float tileY = (float) Math.floor((userY - pattern.bounds.y) / Math.abs(pattern.bounds.height));
		double startY = pattern.bounds.y + Math.abs(pattern.bounds.height) * tileY - userY;

		// A new transparent ARGB image sized to the block; tile parts beyond it are clipped.
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = img.createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		// Loop values are in user units; the tile translate divides by the pattern scale to cancel
		// this second scale, so a tile at i lands i × device scale pixels from the block's left
		// edge.
		g2d.scale(transform.getScaleX(), transform.getScaleY());
		g2d.scale(pattern.transform.getScaleX(), pattern.transform.getScaleY());

		// The pattern's shared operations are changed for every later use; with a null color their
		// previous fill stays.
		if (color != null) {
			for (int i = 0; i < pattern.operations.size(); i++) {
				Operation op = (Operation) pattern.operations.elementAt(i);
				
				if (op instanceof PaintAware)
					((PaintAware) op).setFillPaint(color, color);
			}
		}
		
		// One state and stack serve all tiles, so position changes from one tile carry into the
		// next; pushing gs gives a restore step something to pop.
		GraphicsState gs = new GraphicsState();
		Stack<GraphicsState> gsStack = new Stack<GraphicsState>();
		gsStack.push(gs);
		
		// Steps are made positive, since a mirrored pattern matrix has negative scales; xStep 20
		// with pattern scale −0.5 gives xInc 10.
		double xInc = Math.abs(pattern.xStep * pattern.transform.getScaleX());
		double yInc = Math.abs(pattern.yStep * pattern.transform.getScaleY());
		double xEnd = w / transform.getScaleX();
		double yEnd = h / transform.getScaleY();
		// A zero or NaN step, or an end made infinite by a zero device scale, would keep the loops
		// from ending, so the transparent image is returned.
		if (!(xInc > 0) || !(yInc > 0) || Double.isInfinite(xEnd) || Double.isInfinite(yEnd)) {
			g2d.dispose();
			return img.getRaster();
		}
		
		// i + xInc > i stops once the step no longer changes i in double precision. startX −15,
		// xInc 10 and xEnd 50 draw tiles at −15, −5, 5, 15, 25, 35 and 45.
		for (double i = startX; i < xEnd && i + xInc > i; i += xInc) {
			for (double j = startY; j < yEnd && j + yInc > j; j += yInc) {
				// A copy per tile, so its translate and any transform changes made by the
				// operations end with dispose.
				Graphics2D paintGraphics = (Graphics2D) g2d.create();
				// Through a negative y scale a tile is drawn one tile height above its place, so it
				// is moved down by that height.
				paintGraphics.translate(i / pattern.transform.getScaleX(), (j - Math.min(0, pattern.bounds.height)) / pattern.transform.getScaleY());

				// Execute operations in pattern
				for (int k = 0; k < pattern.operations.size(); k++) {
					((Operation) pattern.operations.elementAt(k)).execute(gs, gsStack, paintGraphics);
				}
				paintGraphics.dispose();
			}
		}

		g2d.dispose();
		return img.getRaster();
	}

}
