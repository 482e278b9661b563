package com.solvalio.pdf.parser;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads cursors and icons from the class path.
 */
public final class ResourceLoader {
	private ResourceLoader() {
	}

	/**
	 * A cursor made of the image, with its hot spot in the middle; null when the image is missing.
	 */
	public static Cursor loadCursor(String path) {
		// A path not starting with '/' is resolved against this class's package.
		URL url = ResourceLoader.class.getResource(path);
		if (url == null)
			return null;

		Image image = new ImageIcon(url).getImage();
		Dimension size = Toolkit.getDefaultToolkit().getBestCursorSize(image.getWidth(null), image.getHeight(null));
		// The hot spot is limited to the best cursor size. A 64x64 image with a best size of 32x32
		// gets 16,16.
		Point hotSpot = new Point(Math.min(image.getWidth(null), size.width) / 2, Math.min(image.getHeight(null), size.height) / 2);
		return Toolkit.getDefaultToolkit().createCustomCursor(image, hotSpot, path);
	}

	/**
	 * The icon of the image; null when the image is missing.
	 */
	public static Icon loadIcon(String path) {
		URL url = ResourceLoader.class.getResource(path);
		return url != null ? new ImageIcon(url) : null;
	}
}
