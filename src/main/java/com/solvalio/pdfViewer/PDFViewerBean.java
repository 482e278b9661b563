/*
 * Shows a PDF document as a vertical stack of page views in a scroll pane. A toolbar handles
 * paging, magnification, rotation, opening and printing, and a tabbed side panel shows bookmarks
 * and layers. Each loadPDF builds a PDFDocument and hands it to setDocument. setDocument rebuilds
 * one PDFPageView per page, the layer check boxes and the bookmark tree, then decides whether the
 * side panel is shown. The toolbar's page field and magnify box are shared state: paging, scaling
 * and rotation read their current values there and write back to them, and scroll events keep the
 * page field in step with the view.
 */
package com.solvalio.pdfViewer;

import com.solvalio.pdf.DocumentEvent;
import com.solvalio.pdf.IDocumentListener;
import com.solvalio.pdf.IPasswordHandler;
import com.solvalio.pdf.Layer;
import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.PrintSettings;
import com.solvalio.pdf.parser.BrowserLauncher;
import com.solvalio.pdf.parser.CharUtil;
import com.solvalio.pdf.parser.DebugLog;
import com.solvalio.pdf.parser.OutlineNode;
import com.solvalio.pdf.parser.PasswordDialog;
import com.solvalio.pdf.parser.PdfFileChooser;
import com.solvalio.pdf.parser.RotatedTabIcon;
import com.solvalio.pdf.parser.ResourceLoader;
import com.solvalio.pdf.parser.StackLayout;
import com.solvalio.pdf.dom.IPDFDocument;
import com.solvalio.pdfViewer.actions.Action;
import com.solvalio.pdfViewer.actions.GotoPageAction;
import com.solvalio.pdfViewer.actions.GotoPageRemoteAction;
import com.solvalio.pdfViewer.actions.LaunchAction;
import com.solvalio.pdfViewer.actions.URLAction;
import com.solvalio.pdfProcess.PDFDocument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.security.AccessControlException;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Acts as its own default password handler, and listens to the shown document so that layer and
 * content changes reach the view.
 */
public class PDFViewerBean extends JPanel implements IPasswordHandler, IDocumentListener {
	/**
	 * Document currently shown, or null; setDocument keeps this bean registered as its listener
	 * only while it is shown.
	 */
	private IPDFDocument document;

	/**
	 * Scrolls pagePanel; its vertical bar drives the current page number, and gotoPage moves it to
	 * a page's top.
	 */
	protected JScrollPane scrollPane;
	/**
	 * Holds one PDFPageView per page in page order, so child index i is page i+1; most methods
	 * cast its children to PDFPageView.
	 */
	protected JPanel pagePanel;
	
	/**
	 * Holds the tabs on the left and the page scroll pane on the right; it is in the component
	 * tree only while setSplitVisible has swapped it in.
	 */
	private JSplitPane splitPane;
	private JPanel layersPanel;
	private JScrollPane bookmarkScrollPane;
	private JTree bookmarkTree;
	/**
	 * Vertical tabs for bookmarks and layers; each tab is present only while the document has
	 * content for it.
	 */
	private JTabbedPane splitTabs;
	
	/**
	 * Created lazily by getToolbar, which the constructor calls, so it is non-null once
	 * construction has finished.
	 */
	private PDFToolbar toolbar = null;
	/**
	 * Settings used by the toolbar print button; setPrintSettings replaces them with a new
	 * PrintSettings built from the given one.
	 */
	private PrintSettings printSettings = new PrintSettings(true,false,false,false);
	/**
	 * Set only by loadPDF(String), and reset to null by URL or stream loads; resolvePath uses its
	 * parent folder for relative names.
	 */
	protected File file;
	/**
	 * Viewer-wide rotation in degrees, kept in 0..359 by applyRotation and reset to 0 for each new
	 * document.
	 */
	private int rotation = 0;
	/**
	 * Mouse point of the last pan step; null when no left-button drag is in progress.
	 */
	private Point dragPoint;

	/**
	 * Passed to each PDFDocument that loadPDF builds; it defaults to this bean, so getPassword
	 * prompts the user.
	 */
	private IPasswordHandler passwordHandler;

	private final static String VERSION = "jPDFViewer v3.12";
	private final static String DEMO_VERSION = VERSION + " - Demo Version";

	private static final int PAGE_MARGIN = 5;
	/**
	 * Space left above a page scrolled to the top; gotoPage and updateCurrentPageFromScroll both
	 * subtract it, so a page that was scrolled to is also the one reported as current.
	 */
	private static final int SCROLL_MARGIN = 5;
	
	/**
	 * Action commands set on toolbar controls in getToolbar and matched in onAction.
	 */
	private static final String PRINT_COMMAND = "print";
	private static final String OPEN_COMMAND = "open";
	private static final String MAG_LESS_COMMAND = "magless";
	private static final String MAG_MORE_COMMAND = "magmore";
	private static final String SET_PAGE_COMMAND = "setpage";
	private static final String PAGE_MORE_COMMAND = "pagemore";
	private static final String PAGE_LESS_COMMAND = "pageless";
	private static final String PAGE_LAST_COMMAND = "pagelast";
	private static final String PAGE_FIRST_COMMAND = "pagefirst";
	private static final String ROTATE_CCW_COMMAND = "rotateccw";
	private static final String ROTATE_CW_COMMAND = "rotatecw";
	
	/**
	 * Client property key under which each layer check box stores its Layer.
	 */
	private static final String LAYER_PROPERTY = "Layer";

	/**
	 * Values for splitPolicy; see setSplitPolicy.
	 */
	public static final int SPLITPOLICY_SHOWONDOCUMENT = 0;
	public static final int SPLITPOLICY_ALWAYS_VISIBLE = 1;
	public static final int SPLITPOLICY_NEVER_VISIBLE = 2;
	
	private int splitPolicy = SPLITPOLICY_SHOWONDOCUMENT;
	
	/**
	 * Forwards every toolbar command to onAction.
	 */
	private ActionListener actionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			onAction(e);
		}
	};
	
	/**
	 * Forwards magnify box changes to onMagnifyChanged, including changes made by setScale and
	 * stepMagnification themselves.
	 */
	private ItemListener itemListener = new ItemListener() {
		public void itemStateChanged(ItemEvent e) {
			onMagnifyChanged(e);
		}
	};
	
	/**
	 * Registered on the page scroll pane's vertical bar, so each scroll updates the page field.
	 */
	private AdjustmentListener adjustmentListener = new AdjustmentListener() {
		public void adjustmentValueChanged(AdjustmentEvent e) {
			updateCurrentPageFromScroll(e);
		}
	};
	
	/**
	 * Pans on drags over pagePanel; plain moves are ignored.
	 */
	private MouseMotionAdapter mouseMotionListener = new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				handlePanDrag(e);
			}

			public void mouseMoved(MouseEvent e) {
			}
	};
	
	private MouseListener mouseListener = new MouseListener() {
		public void mouseClicked(MouseEvent e) {}
		// Press and release start and end a pan, so both go to handlePanDrag as well.
		public void mousePressed(MouseEvent e) {handlePanDrag(e);}
		public void mouseReleased(MouseEvent e) {handlePanDrag(e);}
		public void mouseEntered(MouseEvent e) {}
		public void mouseExited(MouseEvent e) {}
	};

	/**
	 * Attached to each layer check box.
	 */
	private ChangeListener changeListener = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			onLayerToggled(e);
		}
	};
	
	private TreeSelectionListener treeSelectionListener = new TreeSelectionListener() {

		// Runs the actions of the selected bookmark.
		public void valueChanged(TreeSelectionEvent e) {
			onBookmarkSelected(e);
		}
		
	};
	
	/**
	 * Builds all widgets up front but adds only the scroll pane and the toolbar; setSplitVisible
	 * later swaps the split pane in place of the scroll pane.
	 */
	public PDFViewerBean() {
		passwordHandler = this;
		setLayout(new BorderLayout(0,0));
		pagePanel = new JPanel();
		pagePanel.setLayout(new StackLayout(0, PAGE_MARGIN, PAGE_MARGIN));
		// The hand cursor marks the page area as draggable for panning.
		Cursor hand = ResourceLoader.loadCursor("/images/hand.gif");
		pagePanel.setCursor(hand);
		pagePanel.addMouseListener(mouseListener);
		pagePanel.addMouseMotionListener(mouseMotionListener);
		
		bookmarkTree = new JTree();
		// The outline root is hidden, so its children appear as the top-level bookmarks.
		bookmarkTree.setRootVisible(false);
		bookmarkTree.setShowsRootHandles(true);
		((DefaultTreeCellRenderer)bookmarkTree.getCellRenderer()).setLeafIcon(ResourceLoader.loadIcon("/images/bkleaf.gif"));
		((DefaultTreeCellRenderer)bookmarkTree.getCellRenderer()).setClosedIcon(ResourceLoader.loadIcon("/images/bkparent.gif"));
		((DefaultTreeCellRenderer)bookmarkTree.getCellRenderer()).setOpenIcon(ResourceLoader.loadIcon("/images/bkparent.gif"));
		((DefaultTreeCellRenderer)bookmarkTree.getCellRenderer()).setCursor(ResourceLoader.loadCursor("/images/point.gif"));
		bookmarkTree.addTreeSelectionListener(treeSelectionListener);
		
		bookmarkScrollPane = new JScrollPane();
		// A zero minimum size lets the divider close the side panel fully.
		bookmarkScrollPane.setMinimumSize(new Dimension(0,0));
		bookmarkScrollPane.setBorder(new BevelBorder(BevelBorder.LOWERED, Color.lightGray, Color.gray, Color.gray, Color.darkGray));
		bookmarkScrollPane.setBackground(Color.white);
		bookmarkScrollPane.setViewportView(bookmarkTree);

		layersPanel = new JPanel();
		layersPanel.setMinimumSize(new Dimension(0,0));
		layersPanel.setBorder(new BevelBorder(BevelBorder.LOWERED, Color.lightGray, Color.gray, Color.gray, Color.darkGray));
		layersPanel.setLayout(new StackLayout(3,PAGE_MARGIN,PAGE_MARGIN));
		layersPanel.setBackground(Color.white);
		
		//  save the current value of the tab insets
		Insets i = UIManager.getInsets("TabbedPane.tabInsets");
		//  set the textIconGap to 1, and swap the insets for vertical tabs
		Object tigo = UIManager.get("TabbedPane.textIconGap");
		UIManager.put("TabbedPane.textIconGap", new Integer(1));
		// Top and left, and bottom and right, are swapped to suit tabs that are placed on the left
		// side.
		UIManager.put("TabbedPane.tabInsets", new Insets(i.left, i.top, i.right, i.bottom));
		//  create the new tabbed pane with these settings
		splitTabs = new JTabbedPane(JTabbedPane.LEFT);
		//  restore the old values to the UI settings
		UIManager.put("TabbedPane.textIconGap", tigo);
		UIManager.put("TabbedPane.tabInsets", i);
		splitTabs.setFont(new Font("dialog", Font.PLAIN, 10));
		
		scrollPane = new JScrollPane(pagePanel);
		// Ten pixels per scroll-arrow step.
		scrollPane.getVerticalScrollBar().setUnitIncrement(10);
		scrollPane.getVerticalScrollBar().addAdjustmentListener(adjustmentListener);
		scrollPane.setMinimumSize( new Dimension( 25, 25 ) );
		scrollPane.setBorder(new BevelBorder(BevelBorder.LOWERED, Color.lightGray, Color.gray, Color.darkGray, Color.gray));

		// The tab pane sits on the left and the page scroll pane on the right; the divider starts
		// closed at 0, and one-touch expand reopens it to 100.
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false, splitTabs, scrollPane);
		splitPane.setOneTouchExpandable(true);
		splitPane.setDividerLocation(0);
		splitPane.setLastDividerLocation(100);
		splitPane.setBorder(null);
		
		// Only the scroll pane is added at first; setSplitVisible swaps splitPane in when needed.
		add(scrollPane, BorderLayout.CENTER);
		add(getToolbar(), BorderLayout.NORTH);
	}
	
	/**
	 * Set the PDF document displayed by the viewer.  Generally, it is better 
	 * to use loadPDF() instead
	 */
	public void setDocument(IPDFDocument sd) {
		// Detaches from the old document first, so its events no longer reach this view.
		if (document != null)
			document.removeDocumentListener(this);
		
		document = sd;
		rotation = 0;

		// Old page views are dropped; new ones are built below.
		pagePanel.removeAll();

		// Text for the total-pages label: a 12-page document shows "of 12"; it is empty when
		// clearing.
		String sPageCount = "";
		if (document != null)
			sPageCount = new StringBuffer("of ").append(document.getPageCount()).toString();
		toolbar.getjtTotalPages().setText(sPageCount);
		FontMetrics fm = toolbar.getjtTotalPages().getFontMetrics(toolbar.getjtTotalPages().getFont());
		Insets in = toolbar.getjtTotalPages().getBorder().getBorderInsets(toolbar.getjtTotalPages());
		// Label width fits the text exactly: border insets plus text width plus 2, so insets of 2
		// and 2 with a 30-pixel string give 36.
		int tw = in.left + in.right + fm.stringWidth(sPageCount) + 2; // ugh the 2 is manually forced in there
		// Height follows the page field so both sit level; the width is pinned by setting
		// preferred, minimum, maximum and current size together.
		Dimension ps = new Dimension(tw, (int)toolbar.getjtfPage().getPreferredSize().getHeight());
		toolbar.getjtTotalPages().setPreferredSize(ps);
		toolbar.getjtTotalPages().setMinimumSize(ps);
		toolbar.getjtTotalPages().setMaximumSize(ps);
		toolbar.getjtTotalPages().setSize(ps);
		
		toolbar.revalidate();
		toolbar.repaint();
		
		if (document != null) {
			// Each page view starts at the scale in the magnify box, so "125" gives 1.25.
			for (int i=0; i<document.getPageCount(); i++) {
				PDFPageView p = new PDFPageView(this, document.getIPage(i));
				p.setScale( CharUtil.toInt(getToolbar().getjcbMagnify().getSelectedItem()) / 100.0);
				pagePanel.add(p);
			}
	
			// Layers and bookmarks are rebuilt before updateSplitVisibility, which checks whether
			// their tabs are in splitTabs. The listener is added last, so document events arrive
			// only once the view is built.
			refreshLayers();
			updateBookmarks();
			updateSplitVisibility();
			gotoPage(1);
			document.addDocumentListener(this);
		} else {
			// With no document, the page field is cleared and the side panel is hidden whatever
			// the policy.
			getToolbar().getjtfPage().setText("");
			setSplitVisible(false);
		}

		// Page, layer and bookmark areas are laid out again in both cases.
		pagePanel.revalidate();
		pagePanel.repaint();
		layersPanel.revalidate();
		layersPanel.repaint();
		bookmarkScrollPane.revalidate();
		bookmarkScrollPane.repaint();
	}

	/**
	 * Rebuilds one check box per document layer, ticked by its current visibility, and adds or
	 * removes the Layers tab. It needs a non-null document; setDocument and documentChanged call
	 * it.
	 */
	private void refreshLayers() {
		layersPanel.removeAll();
		for(int i=0; i<document.getLayerCount(); i++) {
			Layer layer = document.getLayer(i);
			JCheckBox l = new JCheckBox(layer.getName());
			l.setOpaque(false);
			l.setSelected(layer.isVisible());
			// The check box carries its layer, so onLayerToggled finds it without an index.
			l.putClientProperty(LAYER_PROPERTY, layer);
			l.addChangeListener(changeListener);
			l.setBorder(new LineBorder(Color.black, 1));
			layersPanel.add(l);
			layersPanel.revalidate();
			layersPanel.repaint();
		}
		// With no layers the tab is removed; otherwise indexOfComponent keeps repeated refreshes
		// from adding a second Layers tab.
		if (document.getLayerCount() == 0) {
			splitTabs.remove(layersPanel);
		} else if (splitTabs.indexOfComponent(layersPanel) == -1) {
			splitTabs.addTab(null, new RotatedTabIcon(splitTabs, "Layers", false), layersPanel);
			layersPanel.setVisible(true);
		}
	}

	/**
	 * Shows the document outline in the bookmark tree, or removes the Bookmarks tab when the
	 * outline is null or has no children; the old tree model stays set when the tab is removed.
	 */
	private void updateBookmarks() {
		OutlineNode top = document.getBookmarks();
		if (top == null || top.getChildCount() == 0) {
			splitTabs.remove(bookmarkScrollPane);
		} else {
			bookmarkTree.setModel(new DefaultTreeModel(top));
	        if (splitTabs.indexOfComponent(bookmarkScrollPane) == -1) {
	        	splitTabs.addTab(null, new RotatedTabIcon(splitTabs, "Bookmarks", false), bookmarkScrollPane);
	        	bookmarkScrollPane.setVisible(true);
	        }
		}
	}
	
	/**
	 * Applies splitPolicy. Under the default policy the side panel is shown only if a tab
	 * component has a parent, which means refreshLayers or updateBookmarks put it into splitTabs.
	 */
	private void updateSplitVisibility() {
		if (splitPolicy == SPLITPOLICY_ALWAYS_VISIBLE)
			setSplitVisible(true);
		else if (splitPolicy == SPLITPOLICY_NEVER_VISIBLE)
			setSplitVisible(false);
		else if (layersPanel.getParent() != null || bookmarkScrollPane.getParent() != null)
			setSplitVisible(true);
		else 
			setSplitVisible(false);
	}
	
	/**
	 * Handles a PDF action such as a page jump, a link or a launch request
	 */
	public void handleAction(Action a) {
		// check if its a GotoPageAction
		if (a instanceof GotoPageAction) {
			// Action page numbers are zero-based, with -1 for no page, while gotoPage takes
			// one-based numbers, so index 0 becomes page 1.
			int pageNum = ((GotoPageAction)a).getPageNumber();
			if (pageNum != -1) {
				gotoPage(pageNum+1);
			}
		} else if (a instanceof GotoPageRemoteAction) {
			GotoPageRemoteAction gpra = (GotoPageRemoteAction)a;
			try {
				// The remote file replaces the current document and is resolved against the
				// current file's folder.
				loadPDF(resolvePath(gpra.getFileName()));
				// goto the page number
				if (gpra.getPageNumber() != -1) {
					// Lays out the new pages first, so the y positions that gotoPage scrolls to
					// are set.
					pagePanel.doLayout();
					gotoPage(gpra.getPageNumber() + 1);
				}
			} catch (PDFException e) {
				JOptionPane.showMessageDialog(this, e.getMessage());
			}
		} else if (a instanceof URLAction) {
			String url = ((URLAction)a).getURL();
			try {
			    // A failure to open the browser is shown as a message instead of being passed on.
			    BrowserLauncher.openUrl(url);
			} catch (Exception e) {
				JOptionPane.showMessageDialog(this, e.getMessage());
			}
		} else if (a instanceof LaunchAction) {
			String sFilename = resolvePath(((LaunchAction)a).getFileName());
			int choice = JOptionPane.showConfirmDialog(this,
					"The document is requesting to open:\n" + sFilename + "\n\nDo you want to open it?",
					"Launch File", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			// Any answer but Yes, including closing the dialog, cancels the launch.
			if (choice != JOptionPane.YES_OPTION)
				return;
			// PDFException messages are shown as they are; any other failure gives a generic
			// message naming the file.
			try {
			    BrowserLauncher.openFile(new File(sFilename));
			} catch (PDFException e) {
				JOptionPane.showMessageDialog(this, e.getMessage());
			} catch (Exception e) {
				JOptionPane.showMessageDialog(this, "Error launching " + sFilename);
			}
		}
	}

	/**
	 * Returns a name that starts with '/' unchanged. Any other name is taken relative to the
	 * folder of the file loaded by name, or to the first file-system root when there is no such
	 * folder. For example, "docs/a.pdf" next to "/data/b.pdf" becomes "/data/docs/a.pdf".
	 */
	private String resolvePath(String sFilename) {
		//  an absolute path is returned unchanged
		if (sFilename.charAt(0) == '/')
			return sFilename;

		//  otherwise, combine it with the path of the current file
		if (file != null && file.getParentFile() != null) {
			return new File(file.getParentFile(), sFilename).getAbsolutePath();
		} else {
			return new File(File.listRoots()[0], sFilename).getAbsolutePath();
		}
	}

	public IPDFDocument getDocument() {
		return document;
	}

	/**
	 * Load PDF Document from a URL
	 */
	public void loadPDF(URL url) throws PDFException {
		// If building the PDFDocument fails, setDocument is not reached and the previous document
		// stays shown. Failures other than PDFException, errors included, are printed and wrapped
		// in a PDFException.
		try {
			setDocument(new PDFDocument(url, passwordHandler));
			file = null;
		} catch (PDFException e) {
			throw e;
		} catch (Throwable e) {
			e.printStackTrace();
			throw new PDFException("Error loading PDF: " + e.getMessage());
		}
	}

	/**
	 * Clear the Document from the PDFViewerBean.
	 */
	public void clearDocument() {
		// setDocument(null) removes the pages, clears the page field and hides the side panel.
		setDocument(null);
	}

	/**
	 * Load PDF Document from an InputStream
	 */
	public void loadPDF(InputStream is) throws PDFException {
		try {
			setDocument(new PDFDocument(is, passwordHandler));
			file = null;
		} catch (PDFException e) {
			throw e;
		} catch (Throwable e) {
			e.printStackTrace();
			throw new PDFException("Error loading PDF: " + e.getMessage());
		}
	}

	/**
	 * Load PDF Document from a filename  
	 */
	public void loadPDF(String filename) throws PDFException {
		try {
			setDocument(new PDFDocument(filename, passwordHandler));
			// file is recorded only after a successful load, so resolvePath works relative to the
			// loaded file.
			file = new File(filename);
		} catch (PDFException e) {
			throw e;
		} catch (Throwable e) {
			e.printStackTrace();
			throw new PDFException("Error loading PDF: " + e.getMessage());
		}
	}
	
	/**
	 * Set the scale of the contained pages. A value of 100 represents normal scale. 
	 * A value of 0 or less selects the smallest magnification in the list
	 */
	public void setScale(int scale) {
		// When the selection changes, the item listener calls setScale again with the same value;
		// that inner call selects nothing new, so the recursion stops there.
		if (scale > 0)
			getToolbar().getjcbMagnify().setSelectedItem(Integer.toString(scale));
		else {
			// Picks the last item, which is the smallest value, 10, in the list that getToolbar
			// builds.
			getToolbar().getjcbMagnify().setSelectedIndex(getToolbar().getjcbMagnify().getItemCount()-1);
			scale = CharUtil.toInt(getToolbar().getjcbMagnify().getSelectedItem());
		}

		// find the center point of the scrollpane
		int vertCenter = scrollPane.getVerticalScrollBar().getValue() + scrollPane.getViewport().getHeight()/2;
		int horizCenter = scrollPane.getHorizontalScrollBar().getValue() + scrollPane.getViewport().getWidth()/2;
		
		// Old scroll maxima, used to scale the centre to the new content size.
		int hOldMax = scrollPane.getHorizontalScrollBar().getMaximum();
		int vOldMax = scrollPane.getVerticalScrollBar().getMaximum();

		for (int i=0; i<pagePanel.getComponentCount(); i++)
			((PDFPageView)pagePanel.getComponent(i)).setScale((double)scale/100.0);

		// Layout is forced now, so the scroll bar maxima read below reflect the new page sizes.
		pagePanel.revalidate();
		scrollPane.getViewport().doLayout();
		pagePanel.validate();
		
		// find the new center, and relative position before refitting to pan space
		int vNewVal = (int)(vertCenter * ((double)scrollPane.getVerticalScrollBar().getMaximum() / (double)vOldMax));
		int hNewVal = (int)(horizCenter * ((double)scrollPane.getHorizontalScrollBar().getMaximum() / (double)hOldMax));
		scrollPane.getVerticalScrollBar().setValue(vNewVal - scrollPane.getViewport().getHeight() /2);
		scrollPane.getHorizontalScrollBar().setValue(hNewVal - scrollPane.getViewport().getWidth() /2);
		
		pagePanel.repaint();
	}
	
	/**
	 * Get the scale of the contained pages. A value of 100 represents normal scale.
	 */
	public int getScale() {
		// Reads the magnify box, so it returns what the toolbar shows.
		return CharUtil.toInt(getToolbar().getjcbMagnify().getSelectedItem());
	}

	/**
	 * Get the embedded Toolbar
	 */
	
	public PDFToolbar getToolbar() {
		// Builds the toolbar once and wires each control to the listeners above.
		if (toolbar == null) {

			toolbar = new PDFToolbar();

			// Magnifications in descending order; stepMagnification and setScale(0) rely on this
			// order.
			toolbar.getjcbMagnify().addItem("1600");
			toolbar.getjcbMagnify().addItem("800");
			toolbar.getjcbMagnify().addItem("400");
			toolbar.getjcbMagnify().addItem("200");
			toolbar.getjcbMagnify().addItem("150");
			toolbar.getjcbMagnify().addItem("125");
			toolbar.getjcbMagnify().addItem("100");
			toolbar.getjcbMagnify().addItem("75");
			toolbar.getjcbMagnify().addItem("50");
			toolbar.getjcbMagnify().addItem("25");
			toolbar.getjcbMagnify().addItem("10");
			
			// Selected before the item listener is added, so this first choice does not call
			// setScale.
			toolbar.getjcbMagnify().setSelectedItem("100");
			toolbar.getjcbMagnify().addItemListener(itemListener);

			// The total-pages label starts empty with zero size; setDocument sizes it to its text.
			toolbar.getjtTotalPages().setPreferredSize(new Dimension(0, 0));
			toolbar.getjtTotalPages().setSize(0, 0);
	
			toolbar.getjtfPage().setActionCommand(SET_PAGE_COMMAND);
			toolbar.getjtfPage().addActionListener(actionListener);
	
			toolbar.getjbOpen().setActionCommand(OPEN_COMMAND);
			toolbar.getjbOpen().addActionListener(actionListener);
	
			toolbar.getjbPrint().setActionCommand(PRINT_COMMAND);
			toolbar.getjbPrint().addActionListener(actionListener);
	
			toolbar.getjbMagLess().setActionCommand(MAG_LESS_COMMAND);
			toolbar.getjbMagLess().addActionListener(actionListener);
	
			toolbar.getjbMagMore().setActionCommand(MAG_MORE_COMMAND);
			toolbar.getjbMagMore().addActionListener(actionListener);
	
			toolbar.getjbPageUp().setActionCommand(PAGE_LESS_COMMAND);
			toolbar.getjbPageUp().addActionListener(actionListener);
	
			toolbar.getjbPageDown().setActionCommand(PAGE_MORE_COMMAND);
			toolbar.getjbPageDown().addActionListener(actionListener);
	
			toolbar.getjbPageLast().setActionCommand(PAGE_LAST_COMMAND);
			toolbar.getjbPageLast().addActionListener(actionListener);
	
			toolbar.getjbPageFirst().setActionCommand(PAGE_FIRST_COMMAND);
			toolbar.getjbPageFirst().addActionListener(actionListener);
			
			toolbar.getjbRotateCCW().setActionCommand(ROTATE_CCW_COMMAND);
			toolbar.getjbRotateCCW().addActionListener(actionListener);
			
			toolbar.getjbRotateCW().setActionCommand(ROTATE_CW_COMMAND);
			toolbar.getjbRotateCW().addActionListener(actionListener);
		}

		return toolbar;
	}

	private void onMagnifyChanged(ItemEvent ie) {
		// Only the selection half of a change is handled. A non-numeric item resets the box to
		// "100", which fires this listener again, now with a number.
		if (ie.getStateChange() == ItemEvent.SELECTED)
			if (!CharUtil.isNumeric(ie.getItem()))
				toolbar.getjcbMagnify().setSelectedItem("100");
			else
				setScale(CharUtil.toInt(ie.getItem()));
	}

	/**
	 * Dispatches toolbar commands. The page buttons step from the number in the page field, and
	 * gotoPage clamps any result outside 1..page count.
	 */
	private void onAction(ActionEvent ae) {
		if (ae.getActionCommand() == OPEN_COMMAND) {
			try {
				openFile();
			} catch (PDFException e) {
				JOptionPane.showMessageDialog(this, e.getMessage());
			}
		} else if (ae.getActionCommand() == PRINT_COMMAND) {
			try {
				// Printing with no document does nothing.
				if (document != null)
					document.print(printSettings);
			} catch (PrinterException e) {
				JOptionPane.showMessageDialog(this, "Error printing document: " + e.getMessage());
			}
		} else if (ae.getActionCommand() == MAG_LESS_COMMAND) {
			stepMagnification(-1);
		} else if (ae.getActionCommand() == MAG_MORE_COMMAND) {
			stepMagnification(1);
		} else if (ae.getActionCommand() == PAGE_LESS_COMMAND) {
			gotoPage(CharUtil.toInt(getToolbar().getjtfPage().getText())-1);
		} else if (ae.getActionCommand() == PAGE_MORE_COMMAND) {
			gotoPage(CharUtil.toInt(getToolbar().getjtfPage().getText())+1);
		} else if (ae.getActionCommand() == SET_PAGE_COMMAND) {
			gotoPage(CharUtil.toInt(getToolbar().getjtfPage().getText()));
		} else if (ae.getActionCommand() == PAGE_LAST_COMMAND) {
			// pagePanel holds one view per page, so its child count is the last page number.
			gotoPage(pagePanel.getComponentCount());
		} else if (ae.getActionCommand() == PAGE_FIRST_COMMAND) {
			gotoPage(1);
		} else if (ae.getActionCommand() == ROTATE_CCW_COMMAND) {
			// applyRotation wraps negative and large values back into 0..359.
			applyRotation(rotation-90);
		} else if (ae.getActionCommand() == ROTATE_CW_COMMAND) {
			applyRotation(rotation+90);
		}
	}
	
	private void applyRotation(int newRotation) {
		// The page is read before the layout change: resizing pages moves the scroll position, and
		// the scroll listener would then rewrite the field.
		int page = CharUtil.toInt(getToolbar().getjtfPage().getText());
		rotation = newRotation;
		while (rotation < 0) rotation += 360;
		rotation %= 360;


		// each page turns by the viewer's rotation on top of its own
		for (int i=0; i<pagePanel.getComponentCount(); i++) {
			PDFPageView view = (PDFPageView)pagePanel.getComponent(i);
			// A page stored at 90 shown with a viewer rotation of 270 ends up at 0.
			view.setRotation((view.getPage().getPageRotation() + rotation) % 360);
		}

		// Page sizes change with rotation, so layout is redone before scrolling back to the saved
		// page.
		pagePanel.revalidate();
		scrollPane.getViewport().doLayout();
		pagePanel.doLayout();
		
		gotoPage(page);
	}

	/**
	 * Return the current page rotation. A value of 0 = no rotation, 90 = 90 deg CW rotation,
	 * 180 = 180 deg CW rotation, 270 = 90 deg CCW rotation 
	 */
	public int getRotation() {
		return rotation;
	}
	
	/**
	 * Rotate the current pages.  A value of 0 = no rotation, 90 = 90 deg CW rotation,
	 * 180 = 180 deg CW rotation, 270 = 90 deg CCW rotation 
	 */
	public void setRotation(int rot) {
		// Any integer is accepted and wrapped into 0..359 by applyRotation.
		applyRotation(rot);
	}
	
	/**
	 * Rotate all pages clockwise
	 */
	public void rotateCW() {
		applyRotation(rotation+90);
	}
	
	/**
	 * Rotate all pages counter clockwise
	 */
	public void rotateCCW() {
		applyRotation(rotation-90);
	}	

	/**
	 * Does nothing when there are no pages. Otherwise the page is clamped to 1..page count, so 0
	 * or -3 go to page 1 and 99 in a 12-page document goes to 12. The view then scrolls so the
	 * page top sits SCROLL_MARGIN below the view top.
	 */
	private void gotoPage(int page) {
		if (pagePanel.getComponentCount()==0)
			return;
		if (page <= 0) page = 1;
		if (page > pagePanel.getComponentCount())
			page = pagePanel.getComponentCount();

		PDFPageView p = (PDFPageView)pagePanel.getComponent(page-1);
		scrollPane.getVerticalScrollBar().setValue(p.getY() - SCROLL_MARGIN);

		// set after the scroll, whose listener shows the page at the top of the view
		getToolbar().getjtfPage().setText(Integer.toString(page));
	}
	
	/**
	 * Moves one entry in the descending list. A step down scans from the top for the first entry
	 * below the current value; a step up scans from the bottom for the first entry above it. At
	 * 100, down gives 75 and up gives 125, while at 10 or 1600 nothing changes. The new selection
	 * reaches setScale through the item listener.
	 */
	private void stepMagnification(int step) {
		int curMag = CharUtil.toInt(getToolbar().getjcbMagnify().getSelectedItem());
		if (step < 0)
			for (int i=0; i<getToolbar().getjcbMagnify().getItemCount(); i++) {
				if (CharUtil.toInt(getToolbar().getjcbMagnify().getItemAt(i)) < curMag) {
					getToolbar().getjcbMagnify().setSelectedIndex(i);
					return;
				}
			}
		else
			for (int i=getToolbar().getjcbMagnify().getItemCount() - 1; i >= 0; i--)
				if (CharUtil.toInt(getToolbar().getjcbMagnify().getItemAt(i)) > curMag) {
					getToolbar().getjcbMagnify().setSelectedIndex(i);
					return;
				}
	}
	
	/**
	 * A null file name loads nothing; a security refusal becomes a PDFException, which onAction
	 * shows.
	 */
	private void openFile() throws PDFException {
		try {
			String fileName = PdfFileChooser.showFileDialog(this, null, true, PdfFileChooser.OPEN_DIALOG, 
					new String[]{"pdf"},"pdf");
			if (fileName != null)
				loadPDF(fileName);
		} catch (AccessControlException e) {
			throw new PDFException("Security violation.");
		}
	}

	/**
	 * Pans only while the left button is held; drags move both scroll bars against the mouse,
	 * clamped to 0..maximum.
	 */
	private void handlePanDrag(MouseEvent e) {
		 if ((e.getModifiers() & InputEvent.BUTTON1_MASK) > 0) {
			if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
				if (dragPoint != null) {
					int vOldVal = scrollPane.getVerticalScrollBar().getValue();
					// Dragging down by 20 pixels scrolls up by 20, so the content follows the
					// pointer.
					int vNewVal = vOldVal + (int)(dragPoint.getY() - e.getY());
					vNewVal = Math.max(0, vNewVal);
					vNewVal = Math.min(vNewVal, scrollPane.getVerticalScrollBar().getMaximum());
					scrollPane.getVerticalScrollBar().setValue(vNewVal);
					
					int hOldVal = scrollPane.getHorizontalScrollBar().getValue();
					int hNewVal = hOldVal + (int)(dragPoint.getX() - e.getX());
					hNewVal = Math.max(0, hNewVal);
					hNewVal = Math.min(hNewVal, scrollPane.getHorizontalScrollBar().getMaximum());
					scrollPane.getHorizontalScrollBar().setValue(hNewVal);
					
					// Mouse points are in pagePanel coordinates, which shift with the scroll.
					// Moving the stored point by the scroll just applied measures the next delta
					// from the same screen spot.
					dragPoint = e.getPoint();
					dragPoint.translate(hNewVal - hOldVal, vNewVal - vOldVal);
				}
				
			} else if (e.getID() == MouseEvent.MOUSE_PRESSED) {
				dragPoint = e.getPoint();
			} else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
				dragPoint = null;
			}
		 }
	}

	private void updateCurrentPageFromScroll(AdjustmentEvent e) {
		// Skipped while pagePanel awaits layout, since page positions are stale then, and when
		// there are no pages.
		if (!pagePanel.isValid() || pagePanel.getComponentCount() == 0) return;
		
		int scrollValue = scrollPane.getVerticalScrollBar().getValue();
		// binary search for the page at the top of the viewport
		int highBound = 0, lowBound = pagePanel.getComponentCount()-1;
		while (lowBound - highBound > 1) {
			int bound = highBound + (lowBound - highBound) / 2;
			PDFPageView p = (PDFPageView)pagePanel.getComponent(bound);
			if (p.getY() - SCROLL_MARGIN > scrollValue)
				lowBound = bound;
			else if (p.getY() - SCROLL_MARGIN< scrollValue)
				highBound = bound;
			else {
				getToolbar().getjtfPage().setText(Integer.toString(bound + 1));
				return;
			}			
		}
		
		// Uses lowBound if its top has been reached, otherwise highBound. For tops, minus the
		// margin, at 0, 800 and 1600 and a scroll value of 900: the middle page gives 800 < 900,
		// so highBound becomes 1; 1600 > 900, so page 2 is shown.
		if (((PDFPageView)pagePanel.getComponent(lowBound)).getY() - SCROLL_MARGIN <= scrollValue)
			getToolbar().getjtfPage().setText(Integer.toString(lowBound + 1));
		else 
			getToolbar().getjtfPage().setText(Integer.toString(highBound + 1));
	}
	
	public int getPageNumber() {
		// Returns what the page field shows, which the scroll listener keeps as the page at the
		// top of the view.
		return CharUtil.toInt(getToolbar().getjtfPage().getText());
	}

	public PDFPageView getPageView(int i) {
		// Takes one-based numbers and returns null outside 1..page count.
		if (i < 1 || i > pagePanel.getComponentCount())
			return null;
		return (PDFPageView)pagePanel.getComponent(i-1);
	}
	
	public int getPageCount() {
		// Returns 0 when no document is loaded.
		if (document != null)
			return document.getPageCount();
		return 0;
	}

	public byte[] getPassword() {
		// Walks up the parents to the nearest JFrame, which becomes the dialog's owner and may be
		// null.
		Container parent = getParent();
		while (!(parent instanceof JFrame) && parent != null)
			parent = parent.getParent();

		PasswordDialog pd = new PasswordDialog((JFrame)parent);
		// Places the dialog at half the frame's size minus half its own size.
		if (parent != null)
			pd.setLocation(parent.getWidth()/2 - pd.getWidth()/2,
							parent.getHeight()/2 - pd.getHeight()/2);
		pd.show();
		return pd.getPassword();
	}
	
	/**
	 * Prompt user to print document
	 */
	public void print(PrintSettings settings) throws PrinterException {
		// Calls the document directly with the given settings, not with the stored toolbar
		// settings.
		document.print(settings);
	}
	
	/**
	 * Set default print Settings. These will be used in toolbar print executions
	 */
	public void setPrintSettings(PrintSettings settings) {
		this.printSettings = new PrintSettings(settings);
	}
	
	/**
	 * Print the document using the given printer job and settings.
	 */
	public void print(PrinterJob job, PrintSettings settings) throws PrinterException {
		document.print(job, settings);
	}

	/**
	 * Set the current viewable page of the viewer. Page numbers start at 1.
	 */
	public void setPage(int page) {
		// Clamped by gotoPage, like the page field.
		gotoPage(page);
	}
	
	/**
	 * Returns the current Version
	 */
	public static String getVersion() {
		// Chooses the version string by DebugLog.isDemo().
		if (DebugLog.isDemo())
			return DEMO_VERSION;
		else
			return VERSION;
	} 
	
	public void setPasswordHandler(IPasswordHandler handler) {
		// Takes effect for documents loaded after this call.
		passwordHandler = handler;
	}
	
	public static void setKey(String key) {
		DebugLog.checkDailyKey(key); 
	}
	
	/**
	 * Returns whether the viewer is licensed
	 */
	public static boolean isLicensed() {
		// Returns true exactly when DebugLog.isDemo() is false.
		if (!DebugLog.isDemo())
			return true;
		return false;
	}
	
	public void setSplitVisible(boolean show) {
		// A Swing component has one parent, so the scroll pane moves between this panel and
		// splitPane. Index 0 keeps it ahead of the toolbar in the child order. Showing the split
		// puts the divider at 20% of the width, so 160 for a width of 800.
		if (show && !isSplitVisible()) {
			remove(scrollPane);
			add(splitPane, 0);
			splitPane.setRightComponent(scrollPane);
			splitPane.setDividerLocation((int)(getWidth()*.2));
		} else if (!show && isSplitVisible()) {
			remove(splitPane);
			add(scrollPane, 0);
		}
		revalidate();
		repaint();
	}
	
	public boolean isSplitVisible() {
		// Visible means splitPane is currently in the component tree.
		if (splitPane.getParent() != null)
			return true;
		return false;
	}
	
	public boolean isSplitOpen() {
		// Open means the split is visible and the divider is more than 10 pixels from the left
		// edge.
		if (isSplitVisible() && splitPane.getDividerLocation() > 10)
			return true;
		return false;
	}
	
	public void setSplitOpen(boolean open) {
		// Reopens to the last divider position if that was beyond 10 pixels, else to 20% of the
		// width; closing moves the divider to 0. It never adds or removes splitPane, and opening
		// when already open changes nothing.
		if (open && splitPane.getDividerLocation() <= 10) {
			if (splitPane.getLastDividerLocation() > 10)
				splitPane.setDividerLocation(splitPane.getLastDividerLocation());
			else
				splitPane.setDividerLocation(.2);
		} else if (!open) {
			splitPane.setDividerLocation(0);
		}
	}
	
	private void onLayerToggled(ChangeEvent ce) {
		// ChangeListener also fires on rollover and press; each time, the layer's visibility is
		// set from the check box state and the pages are repainted.
		if (ce.getSource() instanceof JCheckBox) {
			JCheckBox check = (JCheckBox)ce.getSource();
			Layer layer = (Layer)check.getClientProperty(LAYER_PROPERTY);
			if (layer != null) {
				layer.setVisible(check.isSelected());
				pagePanel.repaint();
			}
		}
	}
	
    private void onBookmarkSelected(TreeSelectionEvent e) {
    	// A cleared selection does nothing; otherwise each destination of the selected node runs
    	// in order through handleAction.
    	TreePath path = bookmarkTree.getSelectionPath(); 
    	if (path != null) {
	    	OutlineNode node = (OutlineNode)path.getLastPathComponent();
	    	Vector actions = node.getDestinations();
	    	if (actions != null) {
	    		for (int i=0; i<actions.size(); i++)
	    			handleAction((Action)actions.get(i));
	    	}
    	}
    }
    
	public void documentChanged(DocumentEvent e) {
		// 2: layers changed, 1: page content changed
		if(e.getEventType() == 2) {
			refreshLayers();
		} else if(e.getEventType() == 1) {
			repaint();
		}
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}
	
	public JTree getBookmarkTree() {
		return bookmarkTree;
	}
	
	public JTabbedPane getSplitTabs() {
		return splitTabs;
	}
	
	/**
	 * Return the underlying JSplitPane instance
	 */
	public JSplitPane getSplitPane() {
		return splitPane;
	}
	
	/**
	 * Return the current policy for split pane visibility.
	 */	
	public int getSplitPolicy() {
		return splitPolicy;
	}
	
	/**
	 * Set the current policy for split pane visibility. Valid values are:<br>
	 * 
	 * SPLITPOLICY_SHOWONDOCUMENT (Default): The split pane should only be shown if 
	 * the loaded document contains bookmarks or layers 
	 * 
	 * SPLITPOLICY_ALWAYS_VISIBLE: The split pane should always be visible
	 * 
	 * SPLITPOLICY_NEVER_VISIBLE: The split pane should never be visible 
	 */	
	public void setSplitPolicy(int splitPolicy) {
		// Re-applies the policy only when it changes. The value is not checked, so an unknown
		// value falls through to the SPLITPOLICY_SHOWONDOCUMENT branch of updateSplitVisibility.
		if (splitPolicy != this.splitPolicy) {
			this.splitPolicy = splitPolicy;
			updateSplitVisibility();
		}
	}
}
