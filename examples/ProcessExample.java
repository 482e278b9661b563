import com.solvalio.pdf.DocumentInfo;
import com.solvalio.pdf.PDFText;
import com.solvalio.pdfProcess.PDFDocument;
import com.solvalio.pdfProcess.PDFPage;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * Opens the PDF named on the command line, prints its page count, info and the text of its first
 * page, renders page 1 to page1.png and saves a copy with a drawn page appended to copy.pdf.
 */
public class ProcessExample {
	public static void main(String[] args) throws Exception {
		// args[0] is the path of the PDF; with no command-line argument this line throws
		// ArrayIndexOutOfBoundsException before anything is printed.
		PDFDocument document = new PDFDocument(args[0], null);
		System.out.println("Pages: " + document.getPageCount());

		DocumentInfo info = document.getDocumentInfo();
		String[] keys = { "Title", "Author", "Subject", "Creator", "Producer" };
		// The info check stops the loop when the document has no Info dictionary, and an entry the
		// document lacks prints as "null".
		for (int i = 0; info != null && i < keys.length; i++)
			System.out.println(keys[i] + ": " + info.getEntry(keys[i]));

		PDFPage first = document.getPage(0);
		Vector text = first.getText(1);
		// Each element is a PDFText, hence the cast.
		for (int i = 0; i < text.size(); i++)
			System.out.println(((PDFText) text.get(i)).getText());

		ImageIO.write(first.getImage(), "png", new File("page1.png"));

		Graphics2D g = document.appendNewPage(612, 792).createGraphics();
		g.setColor(Color.blue);
		g.fillRect(72, 72, 200, 100);
		g.setFont(new Font("Serif", Font.BOLD, 24));
		g.drawString("Appended by ProcessExample", 72, 220);
		// The drawing has to happen before saveDocument so the rectangle and text end up in
		// copy.pdf.
		document.saveDocument("copy.pdf");
		System.out.println("Wrote page1.png and copy.pdf");
	}
}
