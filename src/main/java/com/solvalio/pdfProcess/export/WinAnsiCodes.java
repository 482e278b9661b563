/*
 * Maps each character of the WinAnsiEncoding list back to its index, built once at class load;
 * unmapped characters give -1.
 */
package com.solvalio.pdfProcess.export;

import com.solvalio.pdfViewer.i.hashtable.PdfEncoding;

import java.util.Hashtable;

/**
 * Provides code mappings for characters in the WinANSI character set.
 * 
 */

public class WinAnsiCodes {

    private static Hashtable charCodes = new Hashtable();

    static {
        char[] chars = PdfEncoding.forName("WinAnsiEncoding").getCharacters(); //$NON-NLS-1$

        for (int i = 0; i < chars.length; i++) {
            // A character listed at several indices keeps the last index, since later puts
            // overwrite.
            charCodes.put(new Integer(chars[i]), new Integer(i));
        }
    }

    public static int winAnsiCode(char c) {
        Integer num = (Integer)charCodes.get(new Integer(c));

        if (num != null) {
            return num.intValue();
        } else {
            return -1;
        }
    }
}
