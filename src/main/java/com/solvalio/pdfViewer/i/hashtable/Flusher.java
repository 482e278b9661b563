package com.solvalio.pdfViewer.i.hashtable;

/**
 * Token handler that flushes embedded font files it is given.
 */
public class Flusher extends TokenHandler {

	// Constructs a new flusher.
	Flusher() {
	}

	// Flushes the given embedded font file.
	// 'embeddedFontFile': The embedded font file object to be flushed
	void handle(EmbeddedFontFile embeddedFontFile) {
		// Delegates entirely to the font file's own flush.
		embeddedFontFile.flush();
	}
}
