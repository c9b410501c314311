/*
 * Offers two choices for who performed a refrigerant transaction, the current worker or the work
 * order's assignee, each shown through a localized title.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.enterprise.R;

public enum RefrigerantTransactionPerformer implements Displayable {
    CURRENT_USER(R.string.wizardCurrentWorker),
    WO_ASSIGNEE(R.string.wizardWoAssignee);

    private final int _titleResId;

    RefrigerantTransactionPerformer(int titleResId) {
        _titleResId = titleResId;
    }

    @Override
    public LS getDisplayableName() {
        return LS.fromResId(_titleResId);
    }
}
