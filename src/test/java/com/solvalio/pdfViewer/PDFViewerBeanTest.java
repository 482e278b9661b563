/*
 * Tests a PDFViewerBean placed in a JFrame that showViewer builds anew before each test and
 * closeViewer disposes after it. Each action runs on the Swing event thread through edt, which
 * blocks until the step is done, so the assertions that follow see the finished state. A click
 * that opens a modal dialog would block edt, so answer must be called before that click: its Swing
 * Timer polls the open dialogs and handles the wanted component on the event thread. find and
 * findAll walk component trees to reach toolbar parts, annotation views, check boxes, popups and
 * buttons, and click sends synthetic mouse clicks to them.
 */
package com.solvalio.pdfViewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.PrintSettings;
import com.solvalio.pdf.annotations.Link;
import com.solvalio.pdfProcess.PDFDocument;
import com.solvalio.pdfProcess.PDFDocumentTest;
import com.solvalio.pdfProcess.PDFPage;
import com.solvalio.pdfViewer.annotations.FreeTextView;
import com.solvalio.pdfViewer.annotations.LinkAnnotationComponent;
import com.solvalio.pdfViewer.annotations.NoteView;
import com.solvalio.pdfViewer.annotations.ShapeAnnotationView;
import com.solvalio.pdfViewer.actions.GotoPageAction;
import com.solvalio.pdfViewer.annotations.SoundView;
import com.solvalio.pdfViewer.annotations.TextWidgetView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Vector;

import javax.print.DocFlavor;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives a real PDFViewerBean in a frame (the tests need a display, such as Xvfb).
 */
public class PDFViewerBeanTest {
	/**
	 * Every fixture path, and the log directory used in followsLinksToPagesOtherPdfsUrlsAndFiles,
	 * is derived from the directory that holds structure.pdf on the class path.
	 */
	private static final File RESOURCES = new File(PDFViewerBeanTest.class.getResource("/structure.pdf").getFile()).getParentFile();
	private static final String STRUCTURE = new File(RESOURCES, "structure.pdf").getPath();
	private static final String LINKS = new File(RESOURCES, "links.pdf").getPath();

	/**
	 * Replaced before every test by showViewer, so no viewer or frame state carries from one test
	 * to the next.
	 */
	private JFrame frame;
	private PDFViewerBean viewer;

	/**
	 * Unlike Runnable, a Step may throw checked exceptions, so the lambdas passed to edt can call
	 * loadPDF and similar methods directly.
	 */
	interface Step {
		void run() throws Exception;
	}

	/**
	 * Runs a step on the event thread, as a user's input would, and waits for it.
	 */
	static void edt(final Step step) throws Exception {
		// The Runnable cannot throw checked exceptions, so a one-element array carries the
		// exception out to the waiting test thread.
		final Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					step.run();
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		});
		// Rethrown on the test thread with its original type, so a test can catch it by type;
		// asksForThePasswordOfAnEncryptedFile catches PDFException this way.
		if (failure[0] != null)
			throw failure[0];
	}

	/**
	 * Once a modal dialog holding a component of the type shows, hands the component to the
	 * answer.
	 */
	static void answer(final Class type, final Answer answer) {
		// The listener is added afterwards because it has to refer to the timer in order to stop
		// it. The timer fires every 100 ms until it finds a matching dialog.
		final Timer timer = new Timer(100, null);
		timer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length; i++) {
					// Only JDialogs that are showing are searched, so components of the same type
					// inside the viewer's own frame never trigger the answer.
					Component c = windows[i] instanceof JDialog && windows[i].isShowing() ? find((Container) windows[i], type) : null;
					if (c != null) {
						// Stopped before the answer runs, so each call handles exactly one dialog.
						// The password test registers a second answer for the second prompt.
						timer.stop();
						answer.run(c);
						return;
					}
				}
			}
		});
		timer.start();
	}

	interface Answer {
		void run(Component c);
	}

	/**
	 * Depth-first: each child is tested before its own children are searched, and the first match
	 * is returned. Returns null when nothing matches.
	 */
	static Component find(Container container, Class type) {
		for (int i = 0; i < container.getComponentCount(); i++) {
			Component c = container.getComponent(i);
			if (type.isInstance(c))
				return c;
			if (c instanceof Container && (c = find((Container) c, type)) != null)
				return c;
		}
		return null;
	}

	/**
	 * Adds every match in depth-first order and keeps searching inside a matching container.
	 * Callers may pass a shared Vector, as the popup search does across all windows. Order
	 * matters, because annotationView picks matches by index.
	 */
	static Vector findAll(Container container, Class type, Vector found) {
		for (int i = 0; i < container.getComponentCount(); i++) {
			Component c = container.getComponent(i);
			if (type.isInstance(c))
				found.add(c);
			if (c instanceof Container)
				findAll((Container) c, type, found);
		}
		return found;
	}

	/**
	 * Only a MOUSE_CLICKED event is sent, at (2, 2) with button 1 and no PRESSED or RELEASED
	 * event, so only click handlers react. A count of 2 acts as a double click.
	 */
	static void click(Component c, int count) {
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, count, false, MouseEvent.BUTTON1));
	}

	/**
	 * The frame is made visible so that page views get real sizes and positions, which the scroll
	 * and pan assertions rely on.
	 */
	@Before
	public void showViewer() throws Exception {
		edt(() -> {
			viewer = new PDFViewerBean();
			frame = new JFrame();
			frame.getContentPane().add(viewer);
			frame.setSize(500, 300);
			frame.setVisible(true);
		});
	}

	@After
	public void closeViewer() throws Exception {
		// After dispose the frame no longer shows, so a later answer, which checks isShowing,
		// ignores it.
		edt(() -> frame.dispose());
	}

	/**
	 * Validating after the load lays out the new page views before tests read their positions or
	 * the scroll bar values.
	 */
	private void load(final String path) throws Exception {
		edt(() -> {
			viewer.loadPDF(path);
			frame.validate();
		});
	}

	@Test
	public void loadsAndShowsADocumentFromAFileUrlOrStream() throws Exception {
		load(STRUCTURE);
		assertEquals(2, viewer.getPageCount());
		assertEquals("of 2", viewer.getToolbar().getjtTotalPages().getText());
		assertEquals(1, viewer.getPageNumber());

		// Loading by URL replaces the document; links.pdf also has two pages.
		edt(() -> viewer.loadPDF(new File(LINKS).toURI().toURL()));
		assertEquals("of 2", viewer.getToolbar().getjtTotalPages().getText());
		edt(() -> viewer.loadPDF(new FileInputStream(STRUCTURE)));
		// Loading from a stream works as well; structure.pdf has two layers.
		assertEquals(2, viewer.getDocument().getLayerCount());

		// A one-page document built in memory. setDocument keeps the same instance rather than a
		// copy, as assertSame shows.
		final PDFDocument document = new PDFDocument();
		document.appendNewPage(100, 100);
		edt(() -> viewer.setDocument(document));
		assertSame(document, viewer.getDocument());
		assertEquals("of 1", viewer.getToolbar().getjtTotalPages().getText());

		// the page view paints the page
		BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		load(STRUCTURE);
		edt(() -> viewer.getPageView(2).paint(image.getGraphics()));
		// The image has no alpha, but getRGB reports an opaque alpha byte, so the mask keeps only
		// the colour.
		assertEquals(0x00FF00, image.getRGB(50, 250) & 0xFFFFFF);

		edt(() -> viewer.clearDocument());
		assertNull(viewer.getDocument());
		// Clearing the document empties the total-pages label rather than showing "of 0".
		assertEquals("", viewer.getToolbar().getjtTotalPages().getText());
		assertEquals(0, viewer.getPageCount());
	}

	@Test
	public void navigatesWithTheButtonsThePageFieldAndScrolling() throws Exception {
		load(STRUCTURE);
		final PDFToolbar toolbar = viewer.getToolbar();
		edt(() -> toolbar.getjbPageDown().doClick());
		assertEquals(2, viewer.getPageNumber());
		edt(() -> toolbar.getjbPageDown().doClick());
		// Page down on the last page stays on page 2.
		assertEquals(2, viewer.getPageNumber());
		edt(() -> toolbar.getjbPageFirst().doClick());
		assertEquals(1, viewer.getPageNumber());
		edt(() -> toolbar.getjbPageLast().doClick());
		assertEquals(2, viewer.getPageNumber());
		edt(() -> toolbar.getjbPageUp().doClick());
		assertEquals(1, viewer.getPageNumber());
		edt(() -> {
			toolbar.getjtfPage().setText("2");
			toolbar.getjtfPage().postActionEvent();
		});
		assertEquals(2, viewer.getPageNumber());
		// The viewer scrolls to 5 pixels above the page's top (see the final assertion of
		// showsTheTargetPageNearTheEndAndAfterAZoom); the tolerance of 10 covers that margin.
		assertEquals(viewer.getPageView(2).getY(), viewer.getScrollPane().getVerticalScrollBar().getValue(), 10);
		edt(() -> viewer.setPage(1));
		assertEquals(1, viewer.getPageNumber());
		assertEquals(0, viewer.getScrollPane().getVerticalScrollBar().getValue());

		// scrolling down to the second page shows its number
		edt(() -> viewer.getScrollPane().getVerticalScrollBar().setValue(viewer.getPageView(2).getY()));
		assertEquals("2", toolbar.getjtfPage().getText());
	}

	@Test
	public void showsTheTargetPageNearTheEndAndAfterAZoom() throws Exception {
		final PDFDocument document = new PDFDocument();
		for (int i = 0; i < 10; i++)
			document.appendNewPage(200, 200);
		edt(() -> {
			viewer.setDocument(document);
			frame.validate();
		});
		final PDFToolbar toolbar = viewer.getToolbar();
		edt(() -> toolbar.getjbPageLast().doClick());
		assertEquals(10, viewer.getPageNumber());
		edt(() -> {
			// A page number past the end goes to the last page: 99 becomes 10.
			toolbar.getjtfPage().setText("99");
			toolbar.getjtfPage().postActionEvent();
		});
		assertEquals(10, viewer.getPageNumber());

		// after a zoom the field shows the page at the top of the view, and pages are found anew
		edt(() -> viewer.setScale(10));
		edt(() -> viewer.setScale(100));
		edt(() -> frame.validate());
		int top = viewer.getScrollPane().getVerticalScrollBar().getValue();
		PDFPageView shown = viewer.getPageView(viewer.getPageNumber());
		// The top of the view has to fall inside the reported page, allowing for the 5-pixel
		// margin above it: getY() - 5 <= top < getY() + height.
		assertTrue(shown.getY() - 5 <= top && top < shown.getY() + shown.getHeight());
		edt(() -> viewer.setScale(10));
		edt(() -> {
			// setPage in the same event-thread step as the zoom, before any layout, must still
			// place page 7 once the frame validates.
			viewer.setScale(100);
			viewer.setPage(7);
		});
		edt(() -> frame.validate());
		assertEquals(7, viewer.getPageNumber());
		assertEquals(viewer.getPageView(7).getY() - 5, viewer.getScrollPane().getVerticalScrollBar().getValue());
	}

	@Test
	public void zoomsWithTheListTheButtonsAndSetScale() throws Exception {
		load(STRUCTURE);
		final PDFPageView page = viewer.getPageView(1);
		final int width = page.getPreferredSize().width;
		edt(() -> viewer.getToolbar().getjcbMagnify().setSelectedItem("200"));
		assertEquals(200, viewer.getScale());
		// Doubling the scale doubles the preferred width. The tolerance of 3 pixels covers
		// rounding.
		assertEquals(2 * width, page.getPreferredSize().width, 3);

		edt(() -> viewer.getToolbar().getjbMagLess().doClick());
		assertTrue(viewer.getScale() < 200);
		// One step down and one step up return exactly to 200, so the zoom steps are symmetric
		// around this value.
		edt(() -> viewer.getToolbar().getjbMagMore().doClick());
		assertEquals(200, viewer.getScale());

		edt(() -> viewer.setScale(50));
		assertEquals(50, viewer.getScale());
		assertEquals(width / 2, page.getPreferredSize().width, 3);

		// text that is no number sets the magnification back to 100
		edt(() -> viewer.getToolbar().getjcbMagnify().setSelectedItem("big"));
		// Any text that is not a number sets the scale back to 100.
		assertEquals(100, viewer.getScale());
	}

	@Test
	public void rotatesWithTheButtonsAndSetRotation() throws Exception {
		load(STRUCTURE);
		final PDFPageView page = viewer.getPageView(2);
		final int width = page.getPreferredSize().width;
		final int height = page.getPreferredSize().height;
		// the first page turns from its own /Rotate 90
		final PDFPageView turned = viewer.getPageView(1);
		final int turnedWidth = turned.getPreferredSize().width;
		edt(() -> viewer.getToolbar().getjbRotateCW().doClick());
		assertEquals(90, viewer.getRotation());
		// At 90 degrees, page 2's width and height swap.
		assertEquals(height, page.getPreferredSize().width);
		assertEquals(width, page.getPreferredSize().height);
		// The viewer's rotation adds to the page's own /Rotate: 90 + 90 = 180, which brings page 1
		// back to its unturned shape.
		assertEquals(turnedWidth, turned.getPreferredSize().height);
		edt(() -> viewer.getToolbar().getjbRotateCCW().doClick());
		edt(() -> viewer.getToolbar().getjbRotateCCW().doClick());
		// Two counter-clockwise turns from 90 give 90 - 90 - 90 = -90, which wraps to 270.
		assertEquals(270, viewer.getRotation());
		edt(() -> viewer.setRotation(180));
		assertEquals(180, viewer.getRotation());
		// 180 degrees keeps the original width.
		assertEquals(width, page.getPreferredSize().width);
	}

	@Test
	public void pansByDraggingThePage() throws Exception {
		load(STRUCTURE);
		// At 400 percent the page is larger than the viewport, so both scroll bars have room to
		// move.
		edt(() -> viewer.setScale(400));
		final Component panel = viewer.getPageView(1).getParent();
		final int top = viewer.getScrollPane().getVerticalScrollBar().getValue();
		final int left = viewer.getScrollPane().getHorizontalScrollBar().getValue();
		edt(() -> {
			long now = System.currentTimeMillis();
			// Press at (300, 300), then drag to (250, 200). The pointer moves 50 left and 100 up,
			// so the view scrolls 50 right and 100 down and the content follows the pointer.
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_MASK, 300, 300, 1, false, MouseEvent.BUTTON1));
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_DRAGGED, now, InputEvent.BUTTON1_MASK, 250, 200, 0, false, MouseEvent.BUTTON1));
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, now, InputEvent.BUTTON1_MASK, 250, 200, 1, false, MouseEvent.BUTTON1));
		});
		assertEquals(top + 100, viewer.getScrollPane().getVerticalScrollBar().getValue());
		assertEquals(left + 50, viewer.getScrollPane().getHorizontalScrollBar().getValue());
	}

	@Test
	public void opensAPdfChosenInTheFileChooser() throws Exception {
		final boolean[] filtered = new boolean[2];
		// Registered before the click, because doClick opens the modal chooser inside edt and
		// would otherwise block. The array carries the filter results out of the event thread.
		answer(JFileChooser.class, new Answer() {
			public void run(Component c) {
				JFileChooser chooser = (JFileChooser) c;
				filtered[0] = chooser.getFileFilter().accept(new File("a.pdf"));
				filtered[1] = chooser.getFileFilter().accept(new File("a.txt"));
				chooser.setSelectedFile(new File(LINKS));
				chooser.approveSelection();
			}
		});
		edt(() -> viewer.getToolbar().getjbOpen().doClick());
		assertTrue(filtered[0]);
		assertFalse(filtered[1]);
		// links.pdf has 11 annotations on its first page, which proves that the chosen file was
		// loaded.
		assertEquals(11, viewer.getDocument().getIPage(0).getAnnotations().size());
	}

	@Test
	public void printsFromTheToolbarAndWithAJob() throws Exception {
		final PrintSettings[] printed = new PrintSettings[1];
		// print is overridden to record the settings it receives instead of printing.
		final PDFDocument document = new PDFDocument(STRUCTURE, null) {
			public void print(PrintSettings settings) {
				printed[0] = settings;
			}
		};
		edt(() -> viewer.setDocument(document));
		viewer.setPrintSettings(new PrintSettings(false, true, false, true));
		edt(() -> viewer.getToolbar().getjbPrint().doClick());
		// The toolbar passes the viewer's own PrintSettings on to the document.
		assertTrue(printed[0].m_ShrinkToPage && printed[0].m_CenterInPage && !printed[0].m_AutoRotate);

		File file = File.createTempFile("viewer", ".ps");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		// A stream print service writes PostScript into the temporary file instead of sending it
		// to a printer.
		StreamPrintService service = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
				DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0].getPrintService(out);
		java.awt.print.PrinterJob job = java.awt.print.PrinterJob.getPrinterJob();
		job.setPrintService(service);
		load(STRUCTURE);
		viewer.print(job, new PrintSettings());
		out.close();
		// Splitting on the page marker gives one piece before the first page and one per page, so
		// 3 means two pages were printed.
		assertEquals(3, new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").split("%%Page: ").length);
	}

	@Test
	public void goesToABookmarksPageWhenItIsClicked() throws Exception {
		load(STRUCTURE);
		assertEquals(2, viewer.getBookmarkTree().getRowCount());
		// Selecting a row is enough to navigate; no click is needed. Row 0 leads to page 2 and row
		// 1 to page 1.
		edt(() -> viewer.getBookmarkTree().setSelectionRow(0));
		assertEquals(2, viewer.getPageNumber());
		edt(() -> viewer.getBookmarkTree().setSelectionRow(1));
		assertEquals(1, viewer.getPageNumber());
	}

	@Test
	public void hidesALayersContentWhenItsBoxIsUnticked() throws Exception {
		load(STRUCTURE);
		// The layer panel shows one check box per layer of structure.pdf. The first is ticked; the
		// second starts unticked.
		Vector boxes = findAll(viewer, JCheckBox.class, new Vector());
		assertEquals(2, boxes.size());
		final JCheckBox red = (JCheckBox) boxes.get(0);
		assertEquals("Red marks", red.getText());
		assertTrue(red.isSelected());
		assertFalse(((JCheckBox) boxes.get(1)).isSelected());

		final BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		edt(() -> viewer.getPageView(1).paint(image.getGraphics()));
		assertTrue(PDFDocumentTest.count(image, 0xFF0000) > 1000);
		// Unticking the box hides layer 0 in the document itself, so the next paint leaves out all
		// of its red.
		edt(() -> red.doClick());
		assertFalse(viewer.getDocument().getLayer(0).isVisible());
		edt(() -> viewer.getPageView(1).paint(image.getGraphics()));
		assertEquals(0, PDFDocumentTest.count(image, 0xFF0000));
	}

	/**
	 * The lines of the open stand-in's log, once it has the count (it runs apart from the viewer).
	 */
	private static java.util.List opened(File log, int lines) throws Exception {
		// Polls up to 100 times, 50 ms apart (about 5 seconds), until the log exists and holds at
		// least the requested number of lines. It then reads the file anyway, so a timeout shows
		// up as a short list or a failed read.
		for (int wait = 0; wait < 100 && (!log.exists() || Files.readAllLines(log.toPath()).size() < lines); wait++)
			Thread.sleep(50);
		return Files.readAllLines(log.toPath());
	}

	private Component annotationView(final Class type, final int index) {
		// The index counts matches in depth-first order under page 1's view. If there are fewer
		// matches, Vector.get throws ArrayIndexOutOfBoundsException.
		return (Component) findAll(viewer.getPageView(1), type, new Vector()).get(index);
	}

	@Test
	public void followsLinksToPagesOtherPdfsUrlsAndFiles() throws Exception {
		// The log is deleted first so that lines from an earlier run are not counted.
		File log = new File(RESOURCES.getParentFile().getParentFile(), "stubs/open.log");
		log.delete();
		load(LINKS);
		assertEquals(4, findAll(viewer.getPageView(1), LinkAnnotationComponent.class, new Vector()).size());
		// large enough that the second page can scroll to the top
		edt(() -> viewer.setScale(200));

		edt(() -> click(annotationView(LinkAnnotationComponent.class, 0), 1));
		assertEquals(2, viewer.getPageNumber());

		// A URI link makes the viewer write redir.html, holding the target, into the working
		// directory and hand that file to an external program, which records the call in the log.
		edt(() -> click(annotationView(LinkAnnotationComponent.class, 1), 1));
		String opened = (String) opened(log, 1).get(0);
		assertTrue(opened, opened.startsWith("open: application=Internet\\ Explorer file=" + new File("redir.html").getAbsolutePath()));
		assertTrue(new String(Files.readAllBytes(new File("redir.html").toPath())).indexOf("http://example.com/doc") > 0);

		// a launch asks first; the answer is yes
		answer(JOptionPane.class, new Answer() {
			public void run(Component c) {
				((JOptionPane) c).setValue(new Integer(JOptionPane.YES_OPTION));
			}
		});
		// Link 3 is clicked before link 2 because link 2 replaces the document, and annotationView
		// would then search the new one.
		edt(() -> click(annotationView(LinkAnnotationComponent.class, 3), 1));
		assertTrue(new String(Files.readAllBytes(new File("redir.html").toPath())).indexOf(STRUCTURE) > 0);
		// The launch adds a second line to the log.
		assertEquals(2, opened(log, 2).size());
		new File("redir.html").delete();
		log.delete();

		// the other PDF opens at the link's page
		edt(() -> click(annotationView(LinkAnnotationComponent.class, 2), 1));
		// Two layers show that structure.pdf replaced links.pdf.
		assertEquals(2, viewer.getDocument().getLayerCount());
		assertEquals(2, viewer.getPageNumber());

		// a link on a new document that is not saved yet
		PDFDocument made = new PDFDocument();
		Link go = new Link();
		// GotoPageAction counts from zero: action 1 leads to page number 2, as the final assertion
		// shows.
		go.getActions().add(new GotoPageAction(1));
		go.setBounds(new Rectangle2D.Double(72, 72, 200, 30));
		PDFPage first = made.appendNewPage(612, 792);
		made.appendNewPage(612, 792);
		first.addAnnotation(go);
		edt(() -> viewer.setDocument(made));
		edt(() -> click(annotationView(LinkAnnotationComponent.class, 0), 1));
		// Following a link must not depend on the document having a file behind it.
		assertEquals(2, viewer.getPageNumber());
	}

	@Test
	public void showsNoteFreeTextShapeAndSoundAnnotations() throws Exception {
		load(LINKS);
		assertEquals(4, findAll(viewer.getPageView(1), ShapeAnnotationView.class, new Vector()).size());

		final NoteView note = (NoteView) annotationView(NoteView.class, 0);
		// A double click on the note opens a popup.
		edt(() -> click(note, 2));
		Vector popups = new Vector();
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++)
			findAll(windows[i], JPopupMenu.class, popups);
		assertTrue(popups.size() > 0 && ((JPopupMenu) popups.get(0)).isVisible());
		assertTrue(note.getToolTipText().indexOf("A note") >= 0);

		final BufferedImage image = new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB);
		final FreeTextView free = (FreeTextView) annotationView(FreeTextView.class, 0);
		edt(() -> free.paint(image.getGraphics()));
		// Counts the pixels in a 90 x 40 area that differ from the corner pixel, so that some text
		// or border must have been drawn.
		int ink = 0;
		for (int x = 0; x < 90; x++)
			for (int y = 0; y < 40; y++)
				ink += image.getRGB(x, y) != image.getRGB(0, 0) ? 1 : 0;
		assertTrue(ink > 20);

		// played through the sound card stand-in, the samples land in its file
		File played = new File("/tmp/pdfviewer-sound.raw");
		played.delete();
		edt(() -> click(annotationView(SoundView.class, 0), 2));
		// The file must hold exactly these bytes, so the viewer passed the sound's samples on
		// unchanged.
		assertEquals("0123456789abcdef", new String(Files.readAllBytes(played.toPath())));

		// Contents is optional
		String pdf = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
				+ "2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 /MediaBox [0 0 200 200] >> endobj\n"
				+ "3 0 obj << /Type /Page /Parent 2 0 R /Annots [<< /Subtype /Text /Rect [10 10 30 30] >>"
				+ " << /Subtype /FreeText /Rect [40 10 90 30] >> << /Subtype /Line /Rect [10 40 90 60] /L [10 40 90 60] >>"
				+ " << /Subtype /Square /Rect [10 70 90 90] >> << /Subtype /Circle /Rect [10 100 90 120] >>"
				+ " << /Subtype /Widget /FT /Tx /Rect [100 10 190 30] >>] >> endobj\n"
				+ "trailer << /Root 1 0 R >>\nstartxref\n0\n%%EOF\n";
		// The FreeText view is painted in the same event-thread step as the load, before any other
		// paint.
		edt(() -> {
			viewer.loadPDF(new java.io.ByteArrayInputStream(pdf.getBytes("ISO-8859-1")));
			frame.validate();
			// the first paint lays out the empty text
			annotationView(FreeTextView.class, 0).paint(image.getGraphics());
		});
		assertEquals("of 1", viewer.getToolbar().getjtTotalPages().getText());
		// Three shape views and one note view are found among the six annotations that have no
		// Contents.
		assertEquals(3, findAll(viewer.getPageView(1), ShapeAnnotationView.class, new Vector()).size());
		assertEquals(1, findAll(viewer.getPageView(1), NoteView.class, new Vector()).size());

		// a text field opens one editor, however often it is clicked
		final Component field = annotationView(TextWidgetView.class, 0);
		edt(() -> click(field, 1));
		edt(() -> click(field, 1));
		// A second click on the same field does not add a second JTextField.
		assertEquals(1, findAll(viewer.getPageView(1), JTextField.class, new Vector()).size());

		// zoomed, the free text border stays on the view's edge
		final BufferedImage zoomed = new BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB);
		edt(() -> {
			viewer.setScale(200);
			Graphics g = zoomed.getGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, 120, 60);
			annotationView(FreeTextView.class, 0).paint(g);
		});
		// Read after the zoom: the view's last pixel column must hold border colour, which differs
		// from the white fill in the middle.
		int right = annotationView(FreeTextView.class, 0).getWidth() - 1;
		assertTrue(zoomed.getRGB(right, 20) != zoomed.getRGB(right / 2, 20));
	}

	@Test
	public void asksForThePasswordOfAnEncryptedFile() throws Exception {
		PDFDocument document = new PDFDocument(STRUCTURE, null);
		// "secret" is the password the answer types in.
		document.setEncryption("secret", "owner", PDFDocument.PERMISSIONS_ALL);
		final File file = File.createTempFile("protected", ".pdf");
		file.deleteOnExit();
		document.saveDocument(file.getPath());

		// Typing the password and posting the action event submits the prompt, as pressing Enter
		// would.
		answer(JPasswordField.class, new Answer() {
			public void run(Component c) {
				((JPasswordField) c).setText("secret");
				((JPasswordField) c).postActionEvent();
			}
		});
		load(file.getPath());
		assertEquals(2, viewer.getPageCount());

		answer(JPasswordField.class, new Answer() {
			public void run(Component c) {
				// The Cancel button is looked up by its label anywhere in the prompt's window and
				// clicked.
				Vector buttons = findAll(SwingUtilities.getWindowAncestor(c), JButton.class, new Vector());
				for (int i = 0; i < buttons.size(); i++)
					if (((JButton) buttons.get(i)).getText().equals("Cancel"))
						((JButton) buttons.get(i)).doClick();
			}
		});
		try {
			load(file.getPath());
			fail();
		} catch (PDFException e) {
			// The cancelled prompt surfaces as a PDFException with this message, rethrown through
			// edt.
			assertEquals("Document is protected.", e.getMessage());
		}
	}

	@Test
	public void showsTheSplitPaneAsItsPolicySays() throws Exception {
		load(STRUCTURE);
		// structure.pdf has bookmarks and layers, so the split shows under the default policy.
		assertTrue(viewer.isSplitVisible());
		edt(() -> viewer.setSplitOpen(false));
		// Open and visible are separate states: setSplitOpen changes only whether the split is
		// open.
		assertFalse(viewer.isSplitOpen());
		edt(() -> viewer.setSplitOpen(true));
		assertTrue(viewer.isSplitOpen());

		edt(() -> viewer.setSplitPolicy(PDFViewerBean.SPLITPOLICY_NEVER_VISIBLE));
		assertFalse(viewer.isSplitVisible());
		edt(() -> viewer.setSplitPolicy(PDFViewerBean.SPLITPOLICY_SHOWONDOCUMENT));
		assertTrue(viewer.isSplitVisible());
		// a document with no bookmarks or layers hides it
		load(LINKS);
		// Under SPLITPOLICY_SHOWONDOCUMENT, links.pdf hides the split.
		assertFalse(viewer.isSplitVisible());
		edt(() -> viewer.setSplitPolicy(PDFViewerBean.SPLITPOLICY_ALWAYS_VISIBLE));
		assertTrue(viewer.isSplitVisible());
		// An explicit setSplitVisible(false) hides the split even under
		// SPLITPOLICY_ALWAYS_VISIBLE.
		edt(() -> viewer.setSplitVisible(false));
		assertFalse(viewer.isSplitVisible());
	}

	@Test
	public void staysADemoWithoutAValidKey() throws Exception {
		// Licensing state is static, so it is shared by every viewer in the JVM.
		assertFalse(PDFViewerBean.isLicensed());
		// A key that the check rejects leaves the bean unlicensed.
		PDFViewerBean.setKey("123456789abc");
		assertFalse(PDFViewerBean.isLicensed());
		assertTrue(PDFViewerBean.getVersion().indexOf("Demo") >= 0);
		load(LINKS);
		// Unlicensed, the viewer adds "Demo Version" text to the loaded document's second page.
		assertEquals("Demo Version", ((com.solvalio.pdf.PDFText) viewer.getDocument().getIPage(1).getText(1).get(0)).getText());
	}
}
