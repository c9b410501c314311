/*
 * Login modes stored in preferences under a string id, with fromPrefsId mapping a stored id back
 * to its mode.
 */
package com.mibetro.corrigonet.ui.login;

@SuppressWarnings("unused")
public enum LoginMode
{
    UNKNOWN("UNKNOWN"),
    NORMAL("NORMAL"),
    SSO("SSO");

    private final String _prefsId;

    LoginMode(final String prefsId)
    {
        _prefsId = prefsId;
    }

    public static LoginMode fromPrefsId(final String prefsValue)
    {
        for (LoginMode mode : values())
        {
            if (mode._prefsId.equals(prefsValue))
            {
                return mode;
            }
        }
        // Unknown, null or missing ids fall back to NORMAL, not UNKNOWN.
        return NORMAL;
    }

    public String getPrefsId() { return _prefsId; }
}
