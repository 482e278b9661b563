import com.solvalio.pdfViewer.PDFViewerBean;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Shows a PDFViewerBean in a window and loads the PDF named on the command line.
 */
public class ViewerExample {
	public static void main(final String[] args) {
		// Swing components are built and shown on the event dispatch thread, as Swing requires.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				PDFViewerBean viewer = new PDFViewerBean();
				JFrame frame = new JFrame("PDF Viewer");
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.getContentPane().add(viewer);
				frame.setSize(800, 600);
				frame.setVisible(true);
				try {
					// Loads after the frame is visible; a failure is only printed and the window
					// stays open.
					viewer.loadPDF(args[0]);
				} catch (Exception e) {
					System.err.println("Unable to load " + args[0] + ": " + e.getMessage());
				}
			}
		});
	}
}
