/*
 * Models a three-way setting that is stored in preferences by its id string, where DEFAULT defers
 * to a value the caller supplies.
 */
package com.mibetro.corrigonet.ui.settings;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.enterprise.R;

public enum MibetroXMode implements Displayable {

    DEFAULT(R.string.enum_value_DEFAULT, "DEFAULT"),
    ENABLED(R.string.enum_value_ENABLED, "ENABLED"),
    DISABLED(R.string.enum_value_DISABLED, "DISABLED");


    private final int _titleResId;
    private final String _prefsId;

    MibetroXMode(int titleResId, String prefsId) {
        _titleResId = titleResId;
        _prefsId = prefsId;
    }

    /**
     * An unknown or null id falls back to DEFAULT, because equals on each constant's non-null id
     * returns false for it.
     */
    public static MibetroXMode fromPrefsId(String prefsId) {
        for (MibetroXMode value : MibetroXMode.values()) {
            if (value._prefsId.equals(prefsId)) {
                return value;
            }
        }
        return DEFAULT;
    }

    @Override
    public LS getDisplayableName() {
        return LS.fromResId(_titleResId);
    }

    public String getPrefsId() {
        return _prefsId;
    }

    /**
     * ENABLED and DISABLED override serverValue, while DEFAULT passes it through; for example,
     * DEFAULT with serverValue false returns false.
     */
    public boolean isEnabled(boolean serverValue) {
        switch (this) {
            case ENABLED:
                return true;
            case DEFAULT:
                return serverValue;
            case DISABLED:
            default:
                return false;
        }
    }

}
