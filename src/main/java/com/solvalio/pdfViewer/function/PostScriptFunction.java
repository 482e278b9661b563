package com.solvalio.pdfViewer.function;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.objects.StreamObject;
import com.solvalio.pdf.parser.CharUtil;
import com.solvalio.pdf.parser.PeekableInputStream;
import com.solvalio.pdf.parser.Tokenizer;
import com.solvalio.pdfViewer.postscript.Operator;
import com.solvalio.pdfViewer.postscript.OperatorSequence;
import com.solvalio.pdfViewer.postscript.PushConstant;

import java.io.ByteArrayInputStream;
import java.util.Stack;

/**
 * A PDF Postscript function is an implementation of the <CODE>PdfFunction</CODE>
 * class which evaluates a function described by a subset of the Postscript
 * language.
 */
public class PostScriptFunction extends PdfFunction {
	/**
	 * The collection of operators which make up this function program.
	 */
	private OperatorSequence program = new OperatorSequence();

	/**
	 * Constructs a PDF Postscript function from the provided parameters.
	 * 
	 * @param stream
	 *            The stream object that contains the parameters and program for
	 *            this function.
	 * @throws PDFException
	 */
	public PostScriptFunction(StreamObject stream) throws PDFException {
		// Domain and Range are parsed by the superclass before the program is tokenized.
		super(stream);

		Stack<Object> stack = new Stack<Object>();
		// The bottom of this stack is the top-level program. "{" pushes a nested sequence and "}"
		// pops it into its parent, so a balanced program leaves only the top level to pop.
		stack.push(program);

		PeekableInputStream pd = new PeekableInputStream(new ByteArrayInputStream(stream.getDecodedData()));
		Tokenizer tt = new Tokenizer();

		Object obj = tt.nextToken(pd);

		while (!(obj instanceof Tokenizer.EndToken)) {
			execute(obj, stack);
			obj = tt.nextToken(pd);
		}

		program = (OperatorSequence) stack.pop();
	}

	/**
	 * Evaluates this PDF function at a given set of input values.
	 */
	@Override
	public float[] evaluate(float[] input) throws PDFException {
		float clipped[] = new float[input.length];

		for (int i = 0; i < input.length; i++) {
			// Each input needs a matching Domain pair.
			clipped[i] = Math.min(Math.max(input[i], domain[i][0]), domain[i][1]);
		}

		Stack<Object> stack = new Stack<Object>();

		for (int i = 0; i < input.length; i++) {
			// Inputs are pushed in order, so the first input ends up deepest on the stack.
			stack.push(new Double(clipped[i]));
		}

		program.execute(stack);

		float[] result = new float[stack.size()];

		// Values are popped from the top and filled backwards, so result[0] is the deepest value.
		// Each is clipped to its own Range pair, so Range needs one pair per value left on the
		// stack.
		int i = stack.size() - 1;

		while (stack.size() > 0) {
			result[i] = CharUtil.toFloat(stack.pop());

			result[i] = Math.min(Math.max(result[i], range[i][0]), range[i][1]);

			i--;
		}

		return result;
	}

	/**
	 * Transforms a token into an operator and adds it to the sequence being
	 * built. Opening and closing braces start and finish nested sequences.
	 * 
	 * @param token
	 *            The token to interpret as an operator.
	 * @param pstack
	 *            Temporary stack used to build operator sequences.
	 */
	public void execute(Object token, Stack<Object> pstack) throws PDFException {
		// Strings are braces or operator names, and numbers and booleans become constants. Any
		// other token is ignored.
		if (token instanceof String) {
			OperatorSequence si = (OperatorSequence) pstack.peek();

			if (CharUtil.matches(token, "{")) { //$NON-NLS-1$
				pstack.push(new OperatorSequence());
			} else if (CharUtil.matches(token, "}")) { //$NON-NLS-1$
				OperatorSequence top = (OperatorSequence) pstack.pop();

				// A closed sequence is added to its parent as a single element.
				OperatorSequence ts = (OperatorSequence) pstack.peek();

				ts.add(top);
			} else {
				Operator o = Operator.lookup((String) token);

				if (o == null)
					throw new PDFException("Unrecognized postscript command: " + token); //$NON-NLS-1$

				si.add(o);
			}
		} else if (token instanceof Integer || token instanceof Double || token instanceof Boolean) {
			OperatorSequence si = (OperatorSequence) pstack.peek();
			si.add(new PushConstant(token));
		}
	}
}
