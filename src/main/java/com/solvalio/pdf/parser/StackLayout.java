package com.solvalio.pdf.parser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Layout manager that stacks components vertically on top of
 * each other.
 */
public class StackLayout implements LayoutManager {
	/**
	 * Align all the components in the center
	 */
	public static final int ALIGN_DEFAULT = 0;

	/**
	 * Align all the components in the center
	 */
	public static final int ALIGN_CENTER = 1;

	/**
	 * No layout code in this class reads this alignment; components are centred.
	 */
	public static final int ALIGN_RIGHT = 2;

	/**
	 * Align all the components in the left.
	 */
	public static final int ALIGN_LEFT = 3;

	/**
	 * Not handled by layoutContainer; components keep their preferred size.
	 */
	public static final int ALIGN_FILL = 4;

	/**
	 * The alignment
	 */
	int alignment;

	/**
	 * The horizontal gap
	 */
	int horizontalGap;

	/**
	 * The vertical gap
	 */
	int verticalGap;

	/**
	 * The default constructor.
	 */
	public StackLayout() {
		this ( ALIGN_CENTER, 5, 5 );
	}

	/**
	 * The contructor with the alignment parameter
	 * @param alignment The {@link #getAlignment alignment}.
	 */
	public StackLayout ( int alignment ) {
		this ( alignment, 5, 5 );
	}

	/**
	 * The layout constructor with all the parameters.
	 *
	 * @param horizontalGap		The {@link #setHorizontalGap horizontal gap} between the components.
	 * @param verticalGap		The {@link #setVerticalGap vertical gap} between the components.
	 * @param alignment 		The {@link #getAlignment alignment}.
	 */
	public StackLayout ( int alignment, int horizontalGap, int verticalGap ) {
		this.horizontalGap = horizontalGap;
		this.verticalGap = verticalGap;
		setAlignment ( alignment );
	}

	/**
	 * Get the alignment on the components.
	 *
	 * @return The alignment.
	 * @see #ALIGN_LEFT
	 * @see #ALIGN_RIGHT
	 * @see #ALIGN_CENTER
	 * @see #ALIGN_FILL
	 */
	public int getAlignment () {
		return alignment;
	}

	/**
	 * Sets the alignment for this layout.
	 *
	 * @param alignment The alignment.
	 * @see #getAlignment
	 */
	public void setAlignment ( int alignment ) {
		this.alignment = alignment;
	}

	/**
	 * Gets the horisontal gap between components.
	 *
	 * @return The horizontal gap between components.
	 * @see #setHorizontalGap
	 */
	public int getHorizontalGap () {
		return horizontalGap;
	}

	/**
	 * Sets the horizontal gap between components.
	 *
	 * @param horizontalGap The horizontal gap between components.
	 * @see #getHorizontalGap
	 */
	public void setHorizontalGap ( int horizontalGap ) {
		this.horizontalGap = horizontalGap;
	}

	/**
	 * Gets the vertical gap between components.
	 *
	 * @return The vertical gap between components.
	 * @see #setVerticalGap
	 */
	public int getVerticalGap () {
		return verticalGap;
	}

	/**
	 * Sets the vertical gap between components.
	 *
	 * @param verticalGap The vertical gap between components.
	 * @see #getVerticalGap
	 */
	public void setVerticalGap ( int verticalGap ) {
		this.verticalGap = verticalGap;
	}

	/**
	 * Not used in this layout
	 */
	public void addLayoutComponent ( String name, Component comp ) {
	}

	/**
	 * Not used in this layout
	 */
	public void removeLayoutComponent ( Component comp ) {
	}

	/**
	 * Returns the preferred dimensions for this layout given the
	 * <i>visible</i> components in the specified target container.
	 *
	 * @param target The container that needs to be laid out.
	 * @return The dimension to lay out the subcomponents of the specified container.
	*/
	public Dimension preferredLayoutSize ( Container target ) {
		// Holding the tree lock keeps the component list stable while it is measured.
		synchronized ( target.getTreeLock() ) {
			Dimension dim = new Dimension ( 0, 0 );
			int nmembers = target.getComponentCount();
			boolean first = true;

			for ( int i = 0; i < nmembers; i++ ) {
				Component local = target.getComponent ( i );
				if ( local.isVisible() ) {
					Dimension d = local.getPreferredSize();
					dim.width = Math.max ( dim.width, d.width );
					// The gap goes between visible components only, not before the first.
					if ( first ) {
						first = false;
					} else {
						dim.height += verticalGap;
					}

					dim.height += d.height;

				}
			}
			Insets insets = target.getInsets();
			// Gaps are added once on each side around the widest component.
			dim.width += insets.left + insets.right + horizontalGap * 2;
			dim.height += insets.top + insets.bottom + verticalGap * 2;
			return dim;
		}
	}

	/**
	 * Returns the minimum dimensions needed to layout the <i>visible</i>
	 * components contained in the specified target container.
	 * @param target The container that needs to be laid out.
	 * @return The minimum dimensions to lay out the subcomponents of the specified container.
	 * @see java.awt.Container
	 */
	public Dimension minimumLayoutSize ( Container target ) {
		synchronized ( target.getTreeLock() ) {
			Dimension dim = new Dimension ( 0, 0 );
			int nmembers = target.getComponentCount();
			for ( int i = 0; i < nmembers; ++i ) {
				Component local = target.getComponent ( i );
				if ( local.isVisible() ) {
					Dimension d = local.getMinimumSize();
					dim.height += d.height;
					dim.width = Math.max ( dim.width, d.width );
					// Here the gap is keyed on index, so an invisible first component still lets
					// the next visible one add a gap, unlike preferredLayoutSize.
					if ( i > 0 ) {
						dim.height += verticalGap;
					}
				}
			}
			Insets insets = target.getInsets();
			dim.width += insets.left + insets.right + horizontalGap * 2;
			dim.height += insets.top + insets.bottom + verticalGap * 2;
			return dim;
		}
	}

	/**
	 * Lays out the container. This method lets each component take
	 * its preferred size by reshaping the components in the
	 * target container in order to satisfy the constraints of
	 * this <code>StackLayout</code> object.
	 * @param target The specified component being laid out.
	 * @see		Container
	 */
	public void layoutContainer ( Container target ) {
		synchronized ( target.getTreeLock() ) {
			Insets insets = target.getInsets();

			// Despite its name, x is the running vertical position.
			int x = insets.top + verticalGap;

			for ( int i = 0; i < target.getComponentCount(); ++i ) {
				Component c = target.getComponent ( i );
				if ( c.isVisible() ) {
					Dimension dim = c.getPreferredSize();

					int center = horizontalGap + insets.left;
					// Centres the component in the container width, never placing it left of the
					// left inset plus gap.
					center = Math.max ( center, ( target.getWidth() / 2 ) - ( dim.width / 2 ) );

					// Only ALIGN_LEFT changes placement; every other value centres.
					if ( alignment == ALIGN_LEFT ) {
						center = horizontalGap + insets.left;
					}

					c.setSize ( dim.width, dim.height );
					c.setLocation ( center, x );

					// Each component moves down by its preferred height plus the vertical gap.
					x += dim.height + verticalGap;

				}
			}

		}
	}

}
