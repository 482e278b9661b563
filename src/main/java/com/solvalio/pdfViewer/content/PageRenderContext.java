/*
 * Gathers the helpers a page's content processing needs: form cache, image factory, font loader,
 * pattern and function factories, and the layer list. Each getter creates its helper on first call
 * and returns that same instance afterwards, so forms and other cached data are shared by
 * everything that uses one context.
 */
package com.solvalio.pdfViewer.content;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdfViewer.fonts.FontLoader;
import com.solvalio.pdfViewer.function.FunctionFactory;
import com.solvalio.pdfViewer.image.ImageFactory;
import com.solvalio.pdfViewer.patterns.PatternFactory;

public class PageRenderContext {
	private FormXObjectCache formCache;
	private ImageFactory imageCache;
	private FontLoader fontLoader;
	private PatternFactory patternFactory;
	private FunctionFactory functionFactory;
	private LayerList layers;
	
	/**
	 * The no-argument constructor leaves the layer list null; getLayers creates an empty
	 * one on first use.
	 */
	public PageRenderContext() throws PDFException {
	}
	
	/**
	 * The given list is used as is; passing null gives the same lazily created empty list as the
	 * no-argument constructor.
	 */
	public PageRenderContext(LayerList layers) {
		this.layers = layers;
	}
	
	public FormXObjectCache getFormCache() {
		if (formCache == null)
			formCache = new FormXObjectCache();
		
		return formCache;
	}
	
	public LayerList getLayers() {
		if (layers == null)
			layers = new LayerList();
		
		return layers;
	}
	
	public ImageFactory getImageCache() {
		if (imageCache == null)
			imageCache = new ImageFactory();
		
		return imageCache;
	}
	
	public FontLoader getFontLoader() {
		if (fontLoader == null)
			fontLoader = new FontLoader();
		
		return fontLoader;
	}
	
	public PatternFactory getPatternFactory() {
		if (patternFactory == null)
			patternFactory = new PatternFactory();
		
		return patternFactory;
	}

	public FunctionFactory getFunctionFactory() {
		if (functionFactory == null)
			functionFactory = new FunctionFactory();
		
		return functionFactory;
	}
}
