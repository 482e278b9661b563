package com.solvalio.pdf;

/**
 * A layer (optional content group) of a document. Content on a layer that is not visible is
 * not drawn.
 */
public class Layer {
	private String name;
	private int hierarchyIndex;
	/**
	 * A new layer starts visible; only setVisible(false) hides its content.
	 */
	private boolean visible = true;

	public Layer(String name, int hierarchyIndex) {
		this.name = name;
		this.hierarchyIndex = hierarchyIndex;
	}

	public String getName() {
		return name;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
