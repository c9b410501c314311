/*
 * Lists how a default task may be hidden. fromInt maps stored codes back to modes, with UNKNOWN
 * for unmatched codes such as 3.
 */
package com.mibetro.corrigonet.staticdata;

public enum HideDefaultTaskMode {

    UNKNOWN(Integer.MIN_VALUE),
    NEVER_HIDE(0),
    ALWAYS_HIDE(1),
    HIDE_IF_NOT_ALONE(2);

    private final int _modeId;

    HideDefaultTaskMode(int modeId) {
        _modeId = modeId;
    }

    public static HideDefaultTaskMode fromInt(int hideDefaultTaskMode) {
        for (HideDefaultTaskMode mode : values()) {
            if (mode._modeId == hideDefaultTaskMode) {
                return mode;
            }
        }
        return UNKNOWN;
    }

    public static HideDefaultTaskMode fromBoolean(boolean setting) {
        // A true setting maps to HIDE_IF_NOT_ALONE, never to ALWAYS_HIDE.
        return setting ? HIDE_IF_NOT_ALONE : NEVER_HIDE;
    }

    public boolean isAlwaysHideDefaultTask() {
        return ALWAYS_HIDE == this;
    }
}
