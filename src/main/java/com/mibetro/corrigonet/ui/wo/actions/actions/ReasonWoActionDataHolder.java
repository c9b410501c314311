/*
 * Holds the state of a work-order action that may take a reason or a note, adding one confirmation
 * flag to the base holder's state, and picks which helper drives the action. The flag is written
 * after the base fields and read back in the same order, so a holder restored from a parcel keeps
 * its confirmation.
 */
package com.mibetro.corrigonet.ui.wo.actions.actions;

import android.location.Location;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.action.Action;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;
import com.mibetro.corrigonet.ui.wo.actions.ActionValidationResult;

public class ReasonWoActionDataHolder<ActivityT extends MibetroUiContext & WorkOrderUiContext> extends BaseWoActionDataHolder<ActivityT, ReasonWoActionHelper<ActivityT>, ReasonWoActionDataHolder<ActivityT>> {
    /**
     * Starts false. The helper's confirmation callback sets it to true, so the next startAction
     * skips the dialog.
     */
    private boolean _isStartAssignmentConfirmed = false;

    public ReasonWoActionDataHolder(ParcelReader reader) {
        super(reader);
        // Read after super(reader) so the order matches writeToParcel, where the flag is written
        // after the base fields.
        _isStartAssignmentConfirmed = reader.readBool();
    }

    public ReasonWoActionDataHolder(Action action, Location location, ActionValidationResult allowedActionResult) {
        super(action, location, allowedActionResult);
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeBool(_isStartAssignmentConfirmed);
    }

    public boolean isStartAssignmentConfirmed() {
        return _isStartAssignmentConfirmed;
    }

    public void setStartAssignmentConfirmed(boolean isStartAssignmentConfirmed) {
        _isStartAssignmentConfirmed = isStartAssignmentConfirmed;
    }

    @Override
    public ReasonWoActionHelper<ActivityT> createHelper(ActivityT activity) {
        // CANCEL and REOPEN get their own helper subclasses. Every other action, START included,
        // uses the plain reason helper.
        if (getAction() == Action.CANCEL) {
            return new CancelWoActionHelper<ActivityT>(activity, this);
        } else if (getAction() == Action.REOPEN) {
            return new ReOpenWoActionHelper<ActivityT>(activity, this);
        } else {
            return new ReasonWoActionHelper<ActivityT>(activity, this);
        }
    }
}
