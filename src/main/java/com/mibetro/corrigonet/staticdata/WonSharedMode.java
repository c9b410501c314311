/*
 * Maps integer sharing-mode ids to constants and answers whether a mode counts as shared or
 * read-only.
 */
package com.mibetro.corrigonet.staticdata;

public enum WonSharedMode {
    UNKNOWN(Integer.MIN_VALUE),
    LOCAL(-1),
    USED_TO_BE_SHARED(0),
    SHARED_READ_ONLY(1),
    SHARED_READ_WRITE(2);

    private final int _modeId;

    WonSharedMode(final int modeId) {
        _modeId = modeId;
    }

    public static WonSharedMode fromInt(int sharedModeId) {
        for (WonSharedMode sharedMode : WonSharedMode.values()) {
            if (sharedMode._modeId == sharedModeId) {
                return sharedMode;
            }
        }
        // Any id matching no constant, e.g. 5, falls back to UNKNOWN rather than null.
        return UNKNOWN;
    }

    public int getModeId() {
        return _modeId;
    }

    public boolean isShared() {
        return SHARED_READ_ONLY == this || SHARED_READ_WRITE == this;
    }

    /**
     * USED_TO_BE_SHARED counts as read-only even though isShared is false for it.
     */
    public boolean isReadOnly() {
        return SHARED_READ_ONLY == this || USED_TO_BE_SHARED == this;
    }
}
