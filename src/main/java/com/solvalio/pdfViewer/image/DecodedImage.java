/*
 * Wraps an image that is already decoded so it can be handled as an ImageDecoder; getImage returns
 * that same instance.
 */
package com.solvalio.pdfViewer.image;

import java.awt.image.BufferedImage;

public class DecodedImage extends ImageDecoder {

	private BufferedImage image;

	public DecodedImage(BufferedImage image) {
		this.image = image;
	}
	public BufferedImage getImage() {
		return image;
	}

}
