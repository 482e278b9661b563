/*
 * Holds one static switch, off by default, that decides whether pages keep their processed content
 * items between renders.
 */
package com.solvalio.pdfProcess.export;

public class RenderCaching {
    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean e) {
        enabled = e;
    }
}
