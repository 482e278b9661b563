package com.solvalio.pdf;

/**
 * How pages are placed on the paper when printing.
 */
public class PrintSettings {
	/**
	 * Turn the page when its orientation differs from the paper's.
	 */
	public boolean m_AutoRotate;
	/**
	 * Shrink a page that is larger than the paper's printable area.
	 */
	public boolean m_ShrinkToPage;
	/**
	 * Enlarge a page that is smaller than the paper's printable area.
	 */
	public boolean m_ExpandToPage;
	/**
	 * Center the page in the printable area.
	 */
	public boolean m_CenterInPage;

	/**
	 * All four options start false, so nothing is rotated, scaled or centered.
	 */
	public PrintSettings() {
	}

	public PrintSettings(boolean autoRotate, boolean shrinkToPage, boolean expandToPage, boolean centerInPage) {
		m_AutoRotate = autoRotate;
		m_ShrinkToPage = shrinkToPage;
		m_ExpandToPage = expandToPage;
		m_CenterInPage = centerInPage;
	}

	/**
	 * Copies the four flags, so later changes to either object don't affect the other; throws
	 * NullPointerException when settings is null.
	 */
	public PrintSettings(PrintSettings settings) {
		this(settings.m_AutoRotate, settings.m_ShrinkToPage, settings.m_ExpandToPage, settings.m_CenterInPage);
	}
}
