/*
 * Lists estimate states, each with a numeric id, a pending flag and a localized display name.
 * getById maps ids to states, and canCreateEstimate decides whether a state allows a new estimate.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.corrigonet.R;

public enum EstimateState implements Displayable {
    Unknown(0, false, LS.fromResId(R.string.estimate_state_unknown)),
    NotSubmitted(1, false, LS.fromResId(R.string.estimate_state_not_submitted)),
    Requested(2, true, LS.fromResId(R.string.estimate_state_requested)),
    WaitingForApproval(3, true, LS.fromResId(R.string.estimate_state_waiting_approval)),
    Approved(4, false, LS.fromResId(R.string.estimate_state_approved)),
    Rejected(5, true, LS.fromResId(R.string.estimate_state_rejected)),
    InProposal(6, true, LS.fromResId(R.string.estimate_state_in_proposal)),
    Recalled(7, false, LS.fromResId(R.string.estimate_state_recalled));

    private final int _id;
    /**
     * True for Requested, WaitingForApproval, Rejected and InProposal, and false for the rest.
     */
    private final boolean _isPending;
    private final LS _displayableName;

    EstimateState(int id, boolean isPending, LS displayableName) {
        this._id = id;
        this._isPending = isPending;
        this._displayableName = displayableName;
    }

    /**
     * Searches all states linearly; for example, getById(4) returns Approved, while an id with no
     * matching state such as 9 throws a RuntimeException.
     */
    public static EstimateState getById(int id) {
        for (EstimateState estimateState : EstimateState.values()) {
            if (estimateState.getId() == id) {
                return estimateState;
            }
        }
        throw new RuntimeException("EstimateState " + id + " was not found!");
    }

    /**
     * Returns true only for Unknown, Requested, Rejected and Recalled, so a state such as Approved
     * or WaitingForApproval blocks a new estimate.
     */
    public static boolean canCreateEstimate(EstimateState state) {
        switch (state) {
            case Unknown:
            case Requested:
            case Rejected:
            case Recalled:
                return true;
            default:
                return false;
        }
    }

    public int getId() {
        return _id;
    }

    @Override
    public LS getDisplayableName() {
        return _displayableName;
    }

    public boolean isPending() {
        return _isPending;
    }
}
