package com.solvalio.pdf.parser;

/**
 * Switches for optional rendering features; all are on.
 */
public final class Features {
	/**
	 * Never changed in this class, so shading is always on.
	 */
	private static boolean shadingDisabled = false;

	private Features() {
	}

	public static boolean isShadingDisabled() {
		return shadingDisabled;
	}
}
