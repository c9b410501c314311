/*
 * Lists the proposal statuses, each with a numeric id and a display string. fromInt maps an id
 * back to a constant by a linear scan, and isTerminal splits the statuses into two groups.
 */
package com.mibetro.corrigonet.ui.proposals;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.enterprise.R;

public enum ProposalStatus implements Displayable {

    Unknown(0, R.string.enum_value_UNKNOWN),
    Draft(1, R.string.proposal_status_draft),
    Pending(2, R.string.proposal_status_pending),
    Approved(3, R.string.proposal_status_approved),
    Rejected(4, R.string.proposal_status_rejected),
    Insufficient(5, R.string.proposal_status_insufficient);

    private final int _id;
    private final int _titleResId;

    ProposalStatus(int id, int titleResId) {
        _id = id;
        _titleResId = titleResId;
    }

    /**
     * An id with no matching constant throws a RuntimeException instead of returning Unknown; only
     * id 0 yields Unknown.
     */
    public static ProposalStatus fromInt(int id) {
        for (ProposalStatus status : ProposalStatus.values()) {
            if(status._id == id) {
                return status;
            }
        }
        throw new RuntimeException("Unknown proposal status: " + id);
    }

    public int getId() {
        return _id;
    }

    @Override
    public LS getDisplayableName() {
        return LS.fromResId(_titleResId);
    }

    /**
     * Returns false only for Draft, Pending and Insufficient; Unknown, Approved and Rejected fall
     * through to true.
     */
    public boolean isTerminal() {
        switch (this) {
            case Draft:
            case Pending:
            case Insufficient:
                return false;
        }
        return true;
    }
}
