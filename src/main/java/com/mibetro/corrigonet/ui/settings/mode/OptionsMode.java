/*
 * Lists the options-screen modes. Each mode pairs the messages shown on enabling and disabling it
 * with the id stored in preferences, and fromPrefsId maps a stored id back to a mode. ADVANCED and
 * DEVELOPMENT both turn on advanced options; only DEVELOPMENT turns on development options.
 */
package com.mibetro.corrigonet.ui.settings.mode;

import com.mibetro.common.localization.LS;

public enum OptionsMode {
    /**
     * DISABLED has no dialog messages, so both message getters return null for it.
     */
    DISABLED(null,
             null,
             "DISABLED"),
    ADVANCED(LS.fromResId(2131821461),
             LS.fromResId(2131821460),
             "ADVANCED"),
    DEVELOPMENT(LS.fromString("The development mode of the \"Options\" screen has been enabled"),
              LS.fromString("The development mode of the \"Options\" screen has been disabled"),
            "DEVELOPMENT");

    private final LS _enabledDlgMsg;
    private final LS _disabledDlgMsg;
    private final String _prefsId;


    OptionsMode(LS enabledDlgMsg, LS disabledDlgMsg, String prefsId) {
        _enabledDlgMsg = enabledDlgMsg;
        _disabledDlgMsg = disabledDlgMsg;
        _prefsId = prefsId;
    }

    /**
     * Unknown ids fall back to DISABLED. equals is called on the constant's own id, so a null
     * argument also falls back without throwing.
     */
    public static OptionsMode fromPrefsId(String prefsId) {
        for (OptionsMode optionsMode : values()) {
            if (optionsMode._prefsId.equals(prefsId)) {
                return optionsMode;
            }
        }
        return DISABLED;
    }

    public String getPrefsId() {
        return _prefsId;
    }

    public LS getEnabledDlgMsg() {
        return _enabledDlgMsg;
    }

    public LS getDisabledDlgMsg() {
        return _disabledDlgMsg;
    }

    public boolean isAdvancedOptionsEnabled() {
        return this == ADVANCED || this == DEVELOPMENT;
    }

    public boolean isDevelopmentOptionsEnabled() {
        return this == DEVELOPMENT;
    }
}
