/*
 * Lists the date ranges a filter can offer, each with a numeric id, a title resource and a flag
 * for whether the user must also pick a date. That flag is true only for BEFORE, AFTER and ON.
 */
package com.mibetro.common.ui.filters;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum DateIntervalType implements Displayable {
    ALL(-1, 2131820889, false),
    OVERDUE(0, 2131821059, false),
    TODAY(1, 2131821061, false),
    THIS_WEEK(2, 2131821060, false),
    BEFORE(3, 2131821057, true),
    AFTER(4, 2131821056, true),
    ON(5, 2131821058, true);

    private final int _id;
    private final int _titleResId;
    private final boolean _hasDate;

    DateIntervalType(int id, int titleResId, boolean hasDate) {
        _id = id;
        _titleResId = titleResId;
        _hasDate = hasDate;
    }

    public int getId() {
        return _id;
    }

    /**
     * Returns a new mutable list in declaration order, and drops OVERDUE for any filter type other
     * than DATE_DUE, including null.
     */
    public static List<DateIntervalType> values(DateFilterType dataFilterType) {
        List<DateIntervalType> intervalTypes = new ArrayList<>(Arrays.asList(DateIntervalType.values()));
        if (dataFilterType != DateFilterType.DATE_DUE) {
            intervalTypes.remove(DateIntervalType.OVERDUE);
        }
        return intervalTypes;
    }

    @Override
    public LS getDisplayableName() {
        return LS.fromResId(_titleResId);
    }

    public boolean hasDate() {
        return _hasDate;
    }
}
