/*
 * Lists the sort choices for the all-pending list. Each constant carries a localized display name
 * built from its string resource when the enum loads, and the all-pending query builder maps each
 * constant to one ORDER BY.
 */
package com.mibetro.corrigonet.wo.mywork;

import com.mibetro.common.localization.LS;
import com.mibetro.common.sorting.SortBy;
import com.mibetro.enterprise.R;

public enum MyWorkAllPendingSortBy implements SortBy {
    WO_NUMBER(R.string.WO_NUMBER),
    CUSTOMER(R.string.CUSTOMER),
    PRIORITY(R.string.PRIORITY),
    ON_SITE_BY(R.string.ON_SITE_BY),
    DUE_BY(R.string.DUE_BY),
    SCHEDULED_START(R.string.SCHEDULED_START);

    private final LS _displayableName;

    private MyWorkAllPendingSortBy(int resId) {
        _displayableName = LS.fromResId(resId);
    }

    @Override
    public LS getDisplayableName() {
        return _displayableName;
    }
}
