package com.solvalio.pdf.filter;

/**
 * A decoder that produces its output a piece at a time.
 */
public interface ByteFilter {
	/**
	 * Each call leaves the next piece of output for the caller to take.
	 */
	public void decode();
}
