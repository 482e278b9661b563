package com.solvalio.pdfViewer.operations;

import com.solvalio.pdfViewer.image.ImageDecoder;
import com.solvalio.pdfViewer.image.StencilMask;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.Stack;

public class ImageOp extends Operation implements PaintAware {

	private AffineTransform transform;
	private ImageDecoder source;
	private Paint paint;

	public ImageOp(ImageDecoder image, float height, com.solvalio.pdfViewer.content.GraphicsState g) {
		source = image;
		// Captured when the op is built; setFillPaint may replace it later.
		paint = g.getFillPaint();
		
		// Flips y so the PDF origin at bottom-left lands at the top-left of the page height, then
		// applies the CTM.
		transform = new AffineTransform(1, 0, 0, -1, 0, height);
		transform.concatenate(g.getTransform());
		
		// Maps the image onto the unit square with row 0 at the top. Example: 200x100 puts pixel
		// (0, 0) at (0, 1) and pixel (0, 100) at (0, 0).
		transform.scale(1.0 / image.getImage().getWidth(null), -1.0 / image.getImage().getHeight(null));
		transform.translate(0, -image.getImage().getHeight(null));
	}
	
	public void execute(GraphicsState g, Stack s, Graphics2D gr) {
		BufferedImage image = source.getImage();
		
		// Opaque stencil pixels show the fill paint and the rest stay clear. This needs the
		// stencil image to have an alpha raster, since getAlphaRaster returns null otherwise.
		if (source instanceof StencilMask) {
			//Now, we deal with a stencil mask.  Create a new image with the same size and the fill color.
			BufferedImage src = source.getImage();
			BufferedImage output = new BufferedImage(src.getWidth(), src.getHeight(), 
					BufferedImage.TYPE_INT_ARGB);
			Graphics2D graphics2D = (Graphics2D) output.getGraphics();
			graphics2D.setPaint(paint);
			
			graphics2D.fillRect(0, 0, output.getWidth(), output.getHeight());
			
			//Get the alpha raster from the source image.  Set it to our fill color image.
			WritableRaster raster = src.getAlphaRaster();
			WritableRaster r = output.getAlphaRaster();
			r.setPixels(0, 0, output.getWidth(), output.getHeight(), 
					raster.getPixels(0, 0, output.getWidth(), output.getHeight(), (float[]) null));
			
			image = output;
		}
				
		gr.drawRenderedImage(image, transform);
	}

	/**
	 * Returns the source image, not the fill-coloured stencil.
	 */
	public Image getImage() {
		return source.getImage();
	}

	/**
	 * A stencil mask is painted in the fill paint.
	 */
	public void setFillPaint(Paint stroke, Paint fill) {
		paint = fill;
	}

}
