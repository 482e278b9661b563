package com.solvalio.pdf.filter;

import java.util.Hashtable;

/**
 * Decode parameters of a filter, by name.
 */
public class DecodeParams extends Hashtable {
}
