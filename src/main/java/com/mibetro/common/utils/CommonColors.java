/*
 * Holds shared color constants as packed 32-bit int values, each with its top byte set to 0xFF.
 */
package com.mibetro.common.utils;

public class CommonColors {
    public static final int COLOR_URL = 0xFF0000FF;//Color.BLUE;
    public static final int COLOR_EMERGENCY = 0XFFE00000;
    public static final int COLOR_MIBETRO_ORANGE = 0xfff58027;//Mibetro Orange

    /**
     * Holds the same value as COLOR_EMERGENCY.
     */
    public static final int COLOR_HIGHLIGHT_RED = 0XFFE00000;

    private CommonColors() {
        // utility class
    }
}
