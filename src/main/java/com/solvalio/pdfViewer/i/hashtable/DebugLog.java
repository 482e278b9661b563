/*
 * Static debug output shared by the whole program. Text goes to an AWT console window when that is
 * enabled, and otherwise to a PrintWriter that setOutputFile replaces or that is created on
 * System.out at first use. log and logLine are gated by enabled alone. write, printLine and
 * logException also print when only verbose is set.
 */
package com.solvalio.pdfViewer.i.hashtable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class DebugLog
{

	private static PrintWriter writer;
	protected static boolean enabled = false;
	protected static boolean verbose = false;

	public static void newLine()
	{
		log("\n");
	}

	public static void logLine(String theString)
	{
		log(theString + "\n");
	}

	public static void log(String theString)
	{
		if (enabled)
			write(theString);
	}

	public static void closeLog()
	{
		if (writer != null)
		{
			writer.close();
		}
	}

	private static boolean consoleEnabled = false;
	private static Frame frame;
	private static TextArea textArea;

	public static void printLine(String theString)
	{
		write(theString + "\n");
	}

	public static void logException(Throwable throwable)
	{
		if (throwable != null)
		{
			// The stack trace is rendered into a string first because the console window only
			// takes appended text.
			if (consoleEnabled)
			{
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				PrintWriter pw = new PrintWriter(stream);
				throwable.printStackTrace(pw);
				pw.close();
				write(stream.toString());
			}
			else if (enabled || verbose)
			{
				if (writer == null)
				{
					writer = new PrintWriter(System.out, true);
				}
				throwable.printStackTrace(writer);
				writer.flush();
			}
		}
	}

	public static void write(String theString)
	{
		// consoleEnabled is only set true by setConsoleEnabled, which also builds textArea, so it
		// exists here.
		if (consoleEnabled)
			textArea.append(theString);
		else if (enabled || verbose)
		{
			if (writer == null)
			{
				writer = new PrintWriter(System.out, true);
			}
			writer.print(theString);
			// Flushed after every write, because print does not trigger the writer's auto-flush
			// even when it targets a file.
			writer.flush();
		}
	}

	public static void setOutputFile(String fileName) throws Exception
	{
		if (fileName != null)
		{
			writer = new PrintWriter(new FileOutputStream(fileName), true);
		}
		else
		{
			writer = new PrintWriter(System.out, true);
		}
	}

	public static void setConsoleEnabled(boolean value)
	{
		consoleEnabled = value;
		// Turning the console off leaves an open window in place, and later writes simply stop
		// going to it.
		if (consoleEnabled)
		{
			frame = new Frame("Debug Console");
			frame.addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent event)
				{
					frame.dispose();
				}
			});
			frame.setBackground(Color.white);
			frame.setLayout(new BorderLayout());
			textArea = new TextArea(5, 20);
			frame.add(textArea, BorderLayout.CENTER);
			frame.setSize(100, 100);
			frame.show();
		}
	}

	public static void setVerbose(boolean value)
	{
		verbose = value;
	}

	public static void setEnabled(boolean value)
	{
		enabled = value;
	}
}
