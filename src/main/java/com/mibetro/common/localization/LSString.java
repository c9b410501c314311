/*
 * Localized text wrapping a fixed string that renders the same for any Context, counts as empty
 * when StringTools.isEmpty says so, and shows the string in backticks inside parentheses for
 * debugging.
 */
package com.mibetro.common.localization;

import android.content.Context;

import com.mibetro.common.utils.tools.StringTools;

/**
 * String localized string.
 */
class LSString extends LS {
    private static final long serialVersionUID = 3986822718906060492L;
    private final String _string;

    public LSString(String string) {
        _string = string;
    }

    @Override
    public String toString(Context context) {
        return _string;
    }

    @Override
    public String toDebugString() {
        return "(`" + _string + "`)";
    }

    @Override
    public boolean isEmpty(Context context) {
        return StringTools.isEmpty(_string);
    }
}
