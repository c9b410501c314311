/*
 * Lists the work order actions, each with its sort order, display text references and the
 * request-type code sent to the server. The classification methods group the actions: which count
 * as check-out, which accept a reason, which need a clock-in check, and which one is the check-in.
 */
package com.mibetro.corrigonet.action;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.corrigonet.wo.WorkOrder;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public enum Action implements Displayable {
    PICKUP(0, 2131821217, 2131821217, "pu"),
    START(1, 2131821221, 2131821221, "st"),
	CHECK_IN(2, 2131821210, 2131821210, "chi"),
    CHECK_OUT(3, 2131821211, 2131821211, "cho"),
    VISIT_CHECK_IN(4, 2131821222, 2131821222, "vchi"),
    VISIT_CHECK_OUT(5, 2131821223, 2131821223, "vcho"),
    PAUSE(6, 2131821216, 2131821216, "pa"),
    SET_FLAG(7, 2131821220, 2131821214, "sf"),
    CLEAR_FLAG(8, 2131821212, null, "cf"),
    COMPLETE(9, 2131821213, 2131821213, "co"),
    ONHOLD(10, 2131821218, 2131821215, "h"),
    CANCEL(11, 2131821209, 2131821209, "ca"),
    REOPEN(12, 2131821219, 2131821219, "r"),
    ;

    /**
     * @return actions sorted by {@link #_order} field ascending order
     */
    public static List<Action> sortedValues() {
        // Arrays.asList wraps the fresh array returned by values(), so sorting it in place does
        // not touch the enum itself. The list is fixed-size, so callers cannot add or remove
        // entries.
        final List<Action> values = Arrays.asList(Action.values());
        Collections.sort(values, new Comparator<Action>() {
            @Override
            public int compare(Action lhs, Action rhs) {
                return Integer.valueOf(lhs._order).compareTo(rhs._order);
            }
        });

        return values;
    }


    public String getRequestType() {
        return _requestType;
    }

    @Override
    public LS getDisplayableName() {
        return LS.fromResId(_callToActionResId);
    }

    public int getCallToActionResId() {
        return _callToActionResId;
    }

    public LS getActionTitle() {
        // CLEAR_FLAG has a null title reference, so it returns null here.
        return _actionTitleResId == null ? null : LS.fromResId(_actionTitleResId);
    }

    public boolean isCheckOutAction() {
        switch (this) {
            case CHECK_OUT:
            case CANCEL:
            case COMPLETE:
            case ONHOLD:
                return true;
            default:
                return false;
        }
    }

    /**
     * Combines the fixed check-out grouping with the caller's check-in state. For example,
     * COMPLETE with isCurrentUserCheckedIn false returns false.
     */
    public boolean isCheckOutAction(boolean isCurrentUserCheckedIn) {
        return isCheckOutAction() && isCurrentUserCheckedIn;
    }

    public boolean isCheckOutAction(WorkOrder wo) {
        return isCheckOutAction(wo.isCurrentUserCheckedIn());
    }

    public boolean isActionReasonSupported() {
        switch (this) {
            case CANCEL:
            case ONHOLD:
            case SET_FLAG:
                return true;
            default:
                return false;
        }
    }

    public boolean isClockInCheckRequired() {
        switch (this) {
            case CHECK_OUT:
            case COMPLETE:
            case CHECK_IN:
                return true;
            default:
                return false;
        }
    }

    public boolean isCheckInAction() {
        switch (this) {
            case CHECK_IN:
                return true;
        }
        return false;
    }

    /**
     * Sort key used by sortedValues; the values given follow declaration order from 0 to 12.
     */
    private final int _order;
    private final int _callToActionResId;
    /**
     * Boxed so that a constant can omit a title; getActionTitle then returns null.
     */
    private final Integer _actionTitleResId;
    private final String _requestType;

    Action(int order, int callToActionResId, Integer actionTitleResId, String requestType) {
        this._order = order;
        _callToActionResId = callToActionResId;
        _actionTitleResId = actionTitleResId;
        _requestType = requestType;
    }
}
