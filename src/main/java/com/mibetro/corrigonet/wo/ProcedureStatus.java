/*
 * Maps procedure status ids to enum values, each with a localized title resource, and uses UNKNOWN
 * (-1) as the fallback for ids not listed.
 */
package com.mibetro.corrigonet.wo;

import androidx.annotation.StringRes;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.corrigonet.R;

public enum ProcedureStatus implements Displayable {
    UNKNOWN(-1, R.string.unknown_status),
    OPEN(1, R.string.wo_procedure_status_open),
    NOT_APPLICABLE(2, R.string.wo_procedure_status_not_applicable),
    DONE(3, R.string.wo_procedure_status_done),
    UNDER_REVIEW(4, R.string.wo_procedure_status_under_review);

    private final int _statusId;
    @StringRes
    private final int _titleResId;

    ProcedureStatus(int statusId, @StringRes int titleResId) {
        _statusId = statusId;
        _titleResId = titleResId;
    }

    /**
     * Scans values() in declaration order. For example, 3 gives DONE, while 0 or 5 gives UNKNOWN
     * rather than null.
     */
    public static ProcedureStatus fromInt(int statusId) {
        for (ProcedureStatus value : values()) {
            if (value._statusId == statusId) {
                return value;
            }
        }
        return UNKNOWN;
    }

    /**
     * true maps to DONE and false to OPEN, so the other statuses can never come from a boolean.
     */
    public static ProcedureStatus fromBoolean(boolean stepStatus) {
        return stepStatus ? DONE : OPEN;
    }

    public int getStatusId() {
        return _statusId;
    }

    @Override
    public LS getDisplayableName() {
        return LS.fromResId(_titleResId);
    }
}
