package com.solvalio.pdf.parser;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.Keyword;

import java.util.Stack;

/**
 * Receives each keyword the StreamParser reads, with the operands before it on the stack.
 */
public interface CommandHandler {
	/**
	 * Called once for each keyword, with the operands read before it.
	 */
	public void handleCommand(Keyword cmd, Stack stack) throws PDFException;
}
