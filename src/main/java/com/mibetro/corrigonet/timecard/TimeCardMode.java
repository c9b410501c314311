/*
 * Maps numeric time card mode ids 0–2 to constants; fromInt scans all values and throws
 * RuntimeException for any other id, such as 3.
 */
package com.mibetro.corrigonet.timecard;

public enum TimeCardMode {
    NONE(0), CLOCK_IN_OUT(1), WO_BASED(2);

    private final int _mode;

    private TimeCardMode(int mode) {
        _mode = mode;
    }

    public static TimeCardMode fromInt(int modeId) {
        for (TimeCardMode timeCardMode : values()) {
            if (timeCardMode._mode == modeId)
                return timeCardMode;
        }
        throw new RuntimeException("Unknown time card mode");
    }
}
