/*
 * Lists the server kinds that can be chosen. Each kind has a display title resource and the string
 * used to store it in preferences, and fromPrefsId turns a stored string back into a kind.
 */
package com.mibetro.corrigonet.ui.settings;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;

public enum ServerType implements Displayable {
    PRODUCTION(2131821616, "PRODUCTION"),
    QA(2131821617, "QA"),
    DEVELOPMENT(2131821615, "DEVELOPMENT"),
    CUSTOM(2131821614, "CUSTOM");
    private final int _titleResId;
    /**
     * Stored in preferences; renaming a value would make previously saved settings fall back to
     * PRODUCTION.
     */
    private final String _prefsId;

    ServerType(int titleResId, String prefsId) {
        _titleResId = titleResId;
        _prefsId = prefsId;
    }

    /**
     * Checks the kinds in declaration order and returns the first exact match. An unknown id, or
     * null, returns PRODUCTION, because equals(null) is false for every kind.
     */
    public static ServerType fromPrefsId(String prefsId) {
        for (ServerType serverType : ServerType.values()) {
            if (serverType._prefsId.equals(prefsId)) {
                return serverType;
            }
        }
        return PRODUCTION;
    }

    @Override
    public LS getDisplayableName() {
        return LS.fromResId(_titleResId);
    }

    public String getPrefsId() {
        return _prefsId;
    }
}
