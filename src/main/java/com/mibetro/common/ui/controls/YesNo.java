/*
 * Maps a boolean to a displayable two-value choice: each value carries a string resource id that
 * is turned into an LS for its name, and fromBoolean and toBoolean convert in both directions.
 */
package com.mibetro.common.ui.controls;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;

import java.util.Arrays;
import java.util.List;

public enum YesNo implements Displayable {
    YES(2131820918),
    NO(2131820902);


    private final int _titleResId;

    private YesNo(int titleId) {
        _titleResId = titleId;
    }

    public static List<YesNo> asList() {
        return Arrays.asList(values());
    }

    public static YesNo fromBoolean(boolean boolValue) {
        return boolValue ? YES : NO;
    }

    public boolean toBoolean() {
        return this == YES;
    }

    @Override
    public LS getDisplayableName() {
        return LS.fromResId(_titleResId);
    }

}
