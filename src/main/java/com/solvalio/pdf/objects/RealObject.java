/*
 * Wraps a double and writes it in fixed decimal notation, so that 3 is written as 3.0 and
 * 0.123456789 as 0.12345679.
 */
package com.solvalio.pdf.objects;

import com.solvalio.pdf.parser.PdfWriter;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class RealObject extends PdfObject {
	private double value;
	/**
	 * Locale.US forces a period as the decimal separator whatever the default locale is. The
	 * pattern keeps one to eight fraction digits and adds no grouping.
	 */
	private static final DecimalFormat decimalFormat = new DecimalFormat("0.0#######", new DecimalFormatSymbols(Locale.US));

	public RealObject(double value){
		this.value = value;
	}
	
	public double getValue(){
		return value;
	}
	
	public Object toJavaObject(){
		return new Double(value);
	}
	
	public void writeTo(PdfWriter writer) throws IOException{
		writer.getStream().writeString(decimalFormat.format(value));
	}	
}
