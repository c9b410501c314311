/*
 * Pairs a boolean with a title resource id so a yes/no setting can be shown as a Displayable.
 * fromBoolean and toBoolean convert in both directions, and getDisplayableName wraps the stored id
 * with LS.fromResId.
 */
package com.mibetro.common.ui.controls;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;

public enum EnabledDisabled implements Displayable {
    ENABLED(true, 2131820899),
    DISABLED(false, 2131820898);

    private final boolean _value;
    private final int _titleResId;

    EnabledDisabled(boolean value, int titleResId) {
        _value = value;
        _titleResId = titleResId;
    }

    public static EnabledDisabled fromBoolean(boolean value) {
        return value ? ENABLED : DISABLED;
    }

    @Override
    public LS getDisplayableName() {
        return LS.fromResId(_titleResId);
    }

    public boolean toBoolean() {
        return _value;
    }
}
