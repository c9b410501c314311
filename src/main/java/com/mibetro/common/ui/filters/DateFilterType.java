/*
 * Lists the date fields a filter can target, each pairing a one-letter code from getLetter with a
 * label resource returned as an LS.
 */
package com.mibetro.common.ui.filters;

import com.mibetro.common.localization.LS;

public enum DateFilterType {
    DATE_DUE("d", 2131821365),
    DATE_CREATED("c", 2131821359),
    DATE_ACTION("a", 2131821353);

    private final String _letter;
    private final int _labelResId;

    DateFilterType(String letter, int labelResId) {
        _letter = letter;
        _labelResId = labelResId;
    }

    public String getLetter() {
        return _letter;
    }

    public LS getLabel() {
        return LS.fromResId(_labelResId);
    }
}
