/*
 * Approver response states, each with an integer id used for lookup and a localized display title.
 */
package com.mibetro.corrigonet.ui.proposals;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.enterprise.R;

public enum ApproverResponse implements Displayable {
    None(0, R.string.proposal_response_none),
    Approved(1, R.string.proposal_response_approved),
    Rejected(2, R.string.proposal_response_rejected),
    Requested(3, R.string.proposal_response_requested);

    private final int _id;
    private final int _titleResId;

    ApproverResponse(int id, int titleResId) {
        _id = id;
        _titleResId = titleResId;
    }

    /**
     * Searches the four values in order for a matching id; for example, 2 returns Rejected. Any id
     * outside 0–3 throws a RuntimeException rather than returning null.
     */
    public static ApproverResponse fromInt(int value) {
        for (ApproverResponse ps : ApproverResponse.values()) {
            if (ps._id == value) {
                return ps;
            }
        }
        throw new RuntimeException("Unknown proposal status: " + value);
    }

    public int getId() {
        return _id;
    }

    @Override
    public LS getDisplayableName() {
        return LS.fromResId(_titleResId);
    }
}
