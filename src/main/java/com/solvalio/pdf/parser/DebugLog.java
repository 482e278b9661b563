package com.solvalio.pdf.parser;

/**
 * Holds the debug and echo flags read from system properties, and the key check state.
 */
public final class DebugLog {
	// Reset to true by updateValidity and checkDailyKey, set to false once a key is accepted
	private static boolean valid = true;
	private static long keyModulus = 42458;
	private static long keySeed = 237251252677059L;

	
	//Property to enable/disable debugging
	private final static String DEBUG_PROPERTY = "Debug";
	public static boolean debugEnabled;
	
	//Property to enable/disable echoing
	private final static String ECHO_CONTENT_PROPERTY = "EchoContent";
	public static boolean echoEnabled;

	static {
		// Read once when the class loads, so later property changes have no effect.
		debugEnabled = CharUtil.parseBoolean( System.getProperty(DEBUG_PROPERTY));
		echoEnabled = CharUtil.parseBoolean( System.getProperty(ECHO_CONTENT_PROPERTY));
	}
	
	/**
	 * 
	 * Returns true if the flag debugEnabled is true
	 */
	public final static boolean isDebug() {
		return debugEnabled;
	}
	
	/**
	 * 
	 * Returns true if both debugEnabled and echoEnabled are true
	 */
	public final static boolean isEnabled () {
		// Echo output needs both properties; EchoContent alone does nothing.
		if (debugEnabled && echoEnabled) {
			return true;
		}
		
		return false;
	}
	
	// A key is accepted when its hex value minus the seed is a multiple of the modulus
	private static final boolean isValidKey (String sKey) {
		try {
			if (sKey != null) {
				// Non-hex text, or a value beyond the signed long range, fails to parse and counts
				// as not accepted.
				long rnd = Long.parseLong(sKey, 16);
				long rem = (rnd - keySeed) % keyModulus;
				if (rem == 0) return true;
			}
		} catch (Throwable e) {}
		return false;
	}

	/**
	 * Each call starts from the demo state, so a rejected key undoes an earlier accepted one.
	 */
	public static final void updateValidity (String sKey) {
		valid = true;
		if (isValidKey(sKey)) {
			valid = false;
		} else if (matchesHostAddress(sKey)) {
			valid = false;
		}
	}

	// Used if sKey is a daily key; otherwise use above
	public static final void checkDailyKey (String sKey) {
		// A null key then fails to parse below and is caught, so this line alone sets the state.
		if (sKey == null) {
			valid = true;
		}
		// Any exception leaves valid unchanged, so a malformed non-null key keeps the earlier
		// state.
		try {
			java.util.GregorianCalendar calendar = new java.util.GregorianCalendar();
			// The seed packs year and day of year, such as Y*1000+45 for day 45. Ten values are
			// skipped before the one used.
			long seed = (long) calendar.get(java.util.Calendar.YEAR) * (long) 1000
					+ calendar.get(java.util.Calendar.DAY_OF_YEAR);
			java.util.Random rnd = new java.util.Random(seed);
			for (int i = 0; i < 10; i++) {
				rnd.nextInt();
			}
			long rem = (Long.parseLong(sKey, 16) - rnd.nextInt() - keySeed) % keyModulus;
			if (rem == 0) {
				valid = false;
				return;
			} else {
				// check valid for last day..
				calendar.add(java.util.Calendar.DAY_OF_YEAR, -1);
				seed = (long) calendar.get(java.util.Calendar.YEAR) * (long) 1000
						+ calendar.get(java.util.Calendar.DAY_OF_YEAR);
				rnd = new java.util.Random(seed);
				for (int i = 0; i < 10; i++) {
					rnd.nextInt();
				}
				rem = (Long.parseLong(sKey, 16) - rnd.nextInt() - keySeed) % keyModulus;
				if (rem == 0) {
					valid = false;
					return;
				}

			}
			valid = true;
		} catch (Throwable e) {
		}
	}

	// Compares the key against a hash of each address of the local host
	private static final boolean matchesHostAddress (String sKey) {
		if (sKey != null) {
			try {
				// Only UnknownHostException is caught; in that case nothing matches.
				java.net.InetAddress[] addr = java.net.InetAddress.getAllByName(java.net.InetAddress.getLocalHost().getHostName());
				for (int i = 0; i < addr.length; i++) {
					if (sKey.equals(hashAddress(addr[i].getAddress())))
						return true;
				}			
			} catch (java.net.UnknownHostException e) {
			}
		}
		return false;
	}

	// Seeds a Random with the first four address bytes and returns a later value as hex
	private final static String hashAddress (byte[] addr) {
		long seed = (((((toUnsigned(addr[0]) << 8) | toUnsigned(addr[1])) << 8) | toUnsigned(addr[2])) << 8)
				| toUnsigned(addr[3]);
		java.util.Random rnd = new java.util.Random(seed);
		for (int i = 0; i < 10; i++) {
			rnd.nextLong();
		}
		return Long.toHexString(rnd.nextLong());
	}

	private static int toUnsigned (byte b) {
		return 0xff & b;
	}
	/**
	 * true means no key has been accepted. isDemo and isDemoMode return the same value.
	 */
	public final static boolean isValid () {
		return valid;
	}

	// true while no key has been accepted (demo mode)
	public final static boolean isDemo () {
		return isValid();
	}

	public final static boolean isDemoMode () {
		return isValid();
	}
}
