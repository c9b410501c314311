/*
 * Lists the status choices the filter offers. Each choice pairs a title resource with the set of
 * WorkOrder.Status values it matches, and getIds turns that set into status ids for the message
 * filter. The sets overlap: ACTIVE covers NEW, the three open states and ONHOLD.
 */
package com.mibetro.corrigonet.ui.filters.status;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.corrigonet.wo.WorkOrder;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public enum OnlineWoStatus implements Displayable {
    /**
     * Has no statuses, so getIds would give an empty list; the data filter treats ALL as no
     * restriction and never asks for its ids.
     */
    ALL(2131820889),
    NEW(2131821127, WorkOrder.Status.NEW),
    OPEN(2131821129, WorkOrder.Status.OPEN, WorkOrder.Status.OPEN_IN_PROGRESS, WorkOrder.Status.OPEN_PAUSED),
    ACTIVE(2131821124, WorkOrder.Status.NEW, WorkOrder.Status.OPEN, WorkOrder.Status.OPEN_IN_PROGRESS, WorkOrder.Status.OPEN_PAUSED, WorkOrder.Status.ONHOLD),
    COMPLETED(2131821126, WorkOrder.Status.COMPLETED),
    CANCELLED(2131821125, WorkOrder.Status.CANCELLED),
    ON_HOLD(2131821128, WorkOrder.Status.ONHOLD);

    private final int _titleResId;
    private final WorkOrder.Status[] _statuses;

    OnlineWoStatus(final int titleResId, final WorkOrder.Status... statuses) {
        _titleResId = titleResId;
        _statuses = statuses;
    }

    @Override
    public LS getDisplayableName() {
        return LS.fromResId(_titleResId);
    }

    public List<Integer> getIds() {
        // Keeps the order of the constructor arguments and builds a new list on each call.
        return Arrays.stream(_statuses).map(WorkOrder.Status::getStatusId).collect(Collectors.toList());
    }

}
