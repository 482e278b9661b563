/*
 * Builds the PDF dictionary for one annotation on one page. createAnnotationDict first writes the
 * entries every annotation gets. It then branches on the annotation's concrete class to add that
 * subtype's entries, then adds Rect, Border and the modification date. Any y value from the model
 * is written as pageHeight minus y. The helpers destination, colorArray and borderStyle build the
 * shared sub-objects. The pages array is read only for go-to-page links, where the target page
 * number is used as an index into it.
 */
package com.solvalio.pdfProcess.export;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.annotations.Annotation;
import com.solvalio.pdf.annotations.Circle;
import com.solvalio.pdf.annotations.FreeText;
import com.solvalio.pdf.annotations.Ink;
import com.solvalio.pdf.annotations.Line;
import com.solvalio.pdf.annotations.Link;
import com.solvalio.pdf.annotations.Sound;
import com.solvalio.pdf.annotations.Square;
import com.solvalio.pdf.annotations.Text;
import com.solvalio.pdf.objects.ArrayObject;
import com.solvalio.pdf.objects.BooleanObject;
import com.solvalio.pdf.objects.DictionaryObject;
import com.solvalio.pdf.objects.IntegerObject;
import com.solvalio.pdf.objects.NameObject;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.objects.RealObject;
import com.solvalio.pdf.objects.ReferenceObject;
import com.solvalio.pdf.objects.StringObject;
import com.solvalio.pdf.parser.CharUtil;
import com.solvalio.pdfViewer.actions.Action;
import com.solvalio.pdfViewer.actions.GotoPageAction;
import com.solvalio.pdfViewer.actions.GotoPageRemoteAction;
import com.solvalio.pdfViewer.actions.LaunchAction;
import com.solvalio.pdfViewer.actions.URLAction;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

public class AnnotationWriter {

	/**
	 * Any class not matched below throws PDFException before Rect, Border or M are written. For
	 * the types that write Contents, a null getContents() fails with NullPointerException at
	 * toCharArray.
	 */
	public static DictionaryObject createAnnotationDict(Annotation annot, DictionaryObject page, double pageHeight, ArrayObject pages) throws PDFException {
		DictionaryObject annotDict = new DictionaryObject();
		
		annotDict.put("Type", new NameObject("Annot"));
		annotDict.put("Subtype", new NameObject(annot.getSubtype()));
		
		// all annotations need a reference to the page on which they are drawn
		annotDict.put("P", new ReferenceObject(page));

		if (annot instanceof Sound) {
			Sound sound = (Sound) annot;
			byte[] content = sound.getContent();
			AudioFormat format = sound.getFormat();
			// Integer division drops a trailing partial frame, so 1001 bytes with 4-byte frames
			// gives 250 frames and the last byte is not counted.
			int frameCount = content.length / format.getFrameSize();
			
			AudioInputStream soundStream = new AudioInputStream(new ByteArrayInputStream(content), format, frameCount);
			
			// The SoundStreamObject reads and compresses the whole stream in its constructor, so
			// unsupported encodings or read errors surface here as PDFException.
			SoundStreamObject soundStreamObject = new SoundStreamObject(soundStream);
			
			annotDict.put("Sound", new ReferenceObject(soundStreamObject));
			annotDict.put("C", colorArray(sound.getColor()));
		}
		else if (annot instanceof Text) {
			Text text = (Text) annot;
			annotDict.put("Contents", new StringObject(text.getContents().toCharArray()));
			annotDict.put("Open", new BooleanObject(text.isInitialOpen()));
			annotDict.put("Name", new NameObject(text.getIconName()));
		}
		else if (annot instanceof FreeText) {
			FreeText text = (FreeText) annot;
			annotDict.put("Contents", new StringObject(text.getContents().toCharArray()));
		}
		else if (annot instanceof Line) {
			Line line = (Line) annot;
			annotDict.put("Contents", new StringObject(line.getContents().toCharArray()));
			
			ArrayObject points = new ArrayObject();
			points.add(new RealObject(line.getX1()));
			// Flips the y axis against the page height, so y1 = 100 on a 792-high page is written
			// as 692.
			points.add(new RealObject(pageHeight - line.getY1()));
			points.add(new RealObject(line.getX2()));
			points.add(new RealObject(pageHeight - line.getY2()));

			annotDict.put("L", points);
			annotDict.put("C", colorArray(line.getColor()));
			annotDict.put("BS", borderStyle(line.getStroke()));
		}
		else if (annot instanceof Square) {
			Square square = (Square) annot;
			annotDict.put("Contents", new StringObject(square.getContents().toCharArray()));
			annotDict.put("C", colorArray(square.getColor()));
			annotDict.put("BS", borderStyle(square.getStroke()));
		}
		else if (annot instanceof Circle) {
			Circle circle = (Circle) annot;
			annotDict.put("Contents", new StringObject(circle.getContents().toCharArray()));
			annotDict.put("C", colorArray(circle.getColor()));
			annotDict.put("BS", borderStyle(circle.getStroke()));
		}
		else if (annot instanceof Ink) {
			Ink ink = (Ink) annot;
			annotDict.put("Contents", new StringObject(ink.getContents().toCharArray()));
			annotDict.put("C", colorArray(ink.getColor()));
			annotDict.put("BS", borderStyle(ink.getStroke()));
			
			ArrayObject inkList = new ArrayObject();
			for (int i=0; i<ink.getInkPoints().length; i++) {
				ArrayObject segments = new ArrayObject();
				// Each inner array is a flat run of x,y pairs, so j steps by 2. An odd-length
				// array makes j+1 run past its end and throws ArrayIndexOutOfBoundsException.
				for (int j=0; j<ink.getInkPoints()[i].length; j+=2) {
					segments.add(new RealObject(ink.getInkPoints()[i][j]));
					segments.add(new RealObject(pageHeight - ink.getInkPoints()[i][j+1]));
				}
				inkList.add(segments);
			}
			
			annotDict.put("InkList", inkList);
		}
		else if (annot instanceof Link) {
			Link link = (Link) annot;
			Vector actions = link.getActions();
			// Holds the last action dictionary written, so the actions form a chain. For actions
			// a, b, c the result is A to a, a.Next to b, b.Next to c. An empty vector writes no A
			// entry at all.
			DictionaryObject currentAction = null;
			
			for (int i=0; i<actions.size(); i++) {
				DictionaryObject actionDict = new DictionaryObject();
				
				Action action = (Action) actions.get(i);
				
				actionDict.put("Type", new NameObject("Action"));
				actionDict.put("S", new NameObject(action.getActionType()));
				if (action instanceof URLAction)
					actionDict.put("URI", new StringObject(((URLAction) action).getURL().toCharArray()));
				else if (action instanceof LaunchAction)
					actionDict.put("F", new StringObject(((LaunchAction) action).getFileName().toCharArray()));
				else if (action instanceof GotoPageRemoteAction) {
					GotoPageRemoteAction remote = (GotoPageRemoteAction) action;
					actionDict.put("F", new StringObject(remote.getFileName().toCharArray()));
					// The remote destination holds a plain page number, since objects of the other
					// file cannot be referenced. A local go-to instead references the page
					// dictionary taken from pages by page number.
					actionDict.put("D", destination(new IntegerObject(remote.getPageNumber())));
				} else if (action instanceof GotoPageAction)
					actionDict.put("D", destination(new ReferenceObject((DictionaryObject) pages.get(((GotoPageAction) action).getPageNumber()))));
				
				if (currentAction == null)
					annotDict.put("A", new ReferenceObject(actionDict));
				else
					currentAction.put("Next", new ReferenceObject(actionDict));				
				
				currentAction = actionDict;
			}
		}
		else {
			throw new PDFException("Annotations of type " + annot.getSubtype() + " are not supported.");
		}
		
		if (annot.getBounds() != null) {
			// Rect is left out when the annotation has no bounds. The bounds are read back grown
			// by the border width, so it is taken off here.
			Rectangle2D bounds = annot.getBounds();
			// With bounds at 10,20 of size 100 by 50 and border width 2, a 98 by 48 rectangle is
			// handed to CharUtil.toPdfRect together with pageHeight.
			annotDict.put("Rect", CharUtil.toPdfRect(new Rectangle2D.Double(bounds.getX(), bounds.getY(),
					bounds.getWidth() - annot.getBorderWidth(), bounds.getHeight() - annot.getBorderWidth()), pageHeight));
		}
		// Border is [horizontal radius, vertical radius, width], with both corner radii fixed at
		// 0.
		ArrayObject border = new ArrayObject();
		border.add(new IntegerObject(0));
		border.add(new IntegerObject(0));
		border.add(new IntegerObject(annot.getBorderWidth()));
		annotDict.put("Border", border);

		GregorianCalendar cal = new GregorianCalendar();
		DecimalFormat df = new DecimalFormat("00");

		// Produces D:YYYYMMDDHHmmSS from the local clock with no time zone part. Calendar months
		// start at 0, hence the +1. The "00" format pads each field, so month index 2 becomes 03.
		String datestring = "D:" + cal.get(Calendar.YEAR) + df.format(cal.get(Calendar.MONTH) + 1) + 
			df.format(cal.get(Calendar.DATE)) + df.format(cal.get(Calendar.HOUR_OF_DAY)) + 
			df.format(cal.get(Calendar.MINUTE)) + df.format(cal.get(Calendar.SECOND));

		annotDict.put("M", new StringObject(datestring.toCharArray()));
		
		return annotDict;
	}

	/**
	 * An explicit destination that shows the whole page: [page /Fit].
	 */
	private static ArrayObject destination(PdfObject page) {
		ArrayObject dest = new ArrayObject();
		dest.add(page);
		dest.add(new NameObject("Fit"));
		return dest;
	}

	/**
	 * getComponents(null) returns the colour's own space components plus alpha. Only the first
	 * three are written, so alpha is dropped and an RGB-style space is assumed.
	 */
	private static ArrayObject colorArray(Color color) {
		ArrayObject cArray = new ArrayObject();
		float[] colorComps = color.getComponents(null);
		cArray.add(new RealObject(colorComps[0]));
		cArray.add(new RealObject(colorComps[1]));
		cArray.add(new RealObject(colorComps[2]));
		return cArray;
	}

	/**
	 * A non-null dash array makes the border dashed (S = D) with the dash lengths copied into D.
	 * Otherwise it is solid (S = S). W is the stroke line width in both cases.
	 */
	private static DictionaryObject borderStyle(BasicStroke stroke) {
		DictionaryObject bs = new DictionaryObject();
		bs.put("Type", new NameObject("Border"));
		bs.put("W", new RealObject(stroke.getLineWidth()));
		if (stroke.getDashArray() != null) {
			bs.put("S", new NameObject("D"));
			ArrayObject dArray = new ArrayObject();
			for (int i=0; i<stroke.getDashArray().length; i++) {
				dArray.add(new RealObject(stroke.getDashArray()[i]));
			}
			bs.put("D", dArray);
		}
		else {
			bs.put("S", new NameObject("S"));
		}
		
		return bs;
	}
}
