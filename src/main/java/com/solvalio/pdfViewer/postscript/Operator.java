package com.solvalio.pdfViewer.postscript;

import com.solvalio.pdf.PDFException;

import java.util.Hashtable;
import java.util.Stack;

/**
 * An operator is a command to manipulate one or more operands, such as adding two
 * numbers, converting a string to a number, etc. An operator is part of various
 * postscript functions in the PDF document, and can be fairly complex in this respect.
 * As such, the operation arguments are passed in on a stack of objects, and the 
 * result of the operation is added back to the stack.
 *
 */
abstract public class Operator {
	
	public final static String openBrace = "{";

	public final static String closeBrace = "}";

	public final static String absOp = "abs";

	public final static String addOp = "add";

	public final static String atanOp = "atan";

	public final static String cosOp = "cos";

	public final static String ceilingOp = "ceiling";

	public final static String cviOp = "cvi";

	public final static String cvrOp = "cvr";

	public final static String divOp = "div";

	public final static String dupOp = "dup";

	public final static String exchOp = "exch";

	public final static String expOp = "exp";

	public final static String floorOp = "floor";

	public final static String idivOp = "idiv";

	public final static String lnOp = "ln";

	public final static String logOp = "log";

	public final static String modOp = "mod";

	public final static String mulOp = "mul";

	public final static String negOp = "neg";

	public final static String roundOp = "round";

	public final static String sinOp = "sin";

	public final static String sqrtOp = "sqrt";

	public final static String subOp = "sub";

	public final static String truncateOp = "truncate";

	/**
	 * Each operator is a single shared instance with no state, so the same object is reused for
	 * every lookup of its name.
	 */
	private static Hashtable operatorTable = new Hashtable();
	

	// Static initializer to populate the operatorTable Hashtable so 
	//that the appropriate operator can be quickly found.
	static {
		// Keys must match the operator names exactly as written, since lookup is a plain
		// case-sensitive table get.
		operatorTable.put(absOp, new Absolute());
		operatorTable.put(addOp, new Add());
		operatorTable.put(atanOp, new ArcTangent());
		operatorTable.put(cosOp, new Cosine());
		operatorTable.put(ceilingOp, new Ceiling());
		operatorTable.put(cviOp, new ToInteger());
		operatorTable.put(cvrOp, new ToReal());
		operatorTable.put(divOp, new Divide());
		operatorTable.put(dupOp, new Duplicate());
		operatorTable.put(exchOp, new Exchange());
		// The exp name maps to Power, which raises base to exponent; it is not e to the x.
		operatorTable.put(expOp, new Power());
		operatorTable.put(floorOp, new Floor());
		operatorTable.put(idivOp, new IntegerDivide());
		operatorTable.put(lnOp, new NaturalLog());
		// The log name is base 10 and ln is the natural log, so swapping these entries changes
		// results silently.
		operatorTable.put(logOp, new Log10());
		operatorTable.put(modOp, new Modulo());
		operatorTable.put(mulOp, new Multiply());
		operatorTable.put(negOp, new Negate());
		operatorTable.put(roundOp, new Round());
		operatorTable.put(sinOp, new SineOp());
		operatorTable.put(sqrtOp, new SquareRoot());
		operatorTable.put(subOp, new Subtract());
		operatorTable.put(truncateOp, new Truncate());
		
	}

	/**
	 * Look-up an operator that will perform the specified function on the stack
	 * of operands
	 * @param op string representation of the operator
	 * @returns Operator for the given op string, or null if not found
	 */
	static public Operator lookup(String op) {
		// Brace tokens and numbers are not in the table, so lookup returns null for them and the
		// caller must handle those.
		return (Operator) operatorTable.get(op);
	}

	/**
	 * Perform an operation on the stack of arguments
	 * @param stack The arguments stack to operate on. The result of the operation
	 * is added back to the stack.
	 * @throws PDFException The arguments were not suitable for the operation
	 */
	abstract public void execute(Stack stack) throws PDFException;
	
	

}
