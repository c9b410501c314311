/*
 * Holds the check-out state that is passed between dialogs and screens: the base visit
 * check-in/out fields, a comment sent with the check-out, and the visit id taken from the
 * check-out result. createHelper binds a new VisitCheckOutWoActionHelper to the given activity and
 * this holder.
 */
package com.mibetro.corrigonet.ui.wo.actions.actions;

import android.location.Location;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.action.Action;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;
import com.mibetro.corrigonet.ui.wo.actions.ActionValidationResult;

public class VisitCheckOutWoActionDataHolder<ActivityT extends MibetroUiContext & WorkOrderUiContext> extends VisitCheckInOutWoActionDataHolder<ActivityT, VisitCheckOutWoActionHelper<ActivityT>, VisitCheckOutWoActionDataHolder<ActivityT>> {
    private String _comment;
    private int _visitId;

    public VisitCheckOutWoActionDataHolder(Action action, Location invokeActionLocation, ActionValidationResult actionValidationResult) {
        super(action, invokeActionLocation, actionValidationResult);
    }

    public VisitCheckOutWoActionDataHolder(ParcelReader parcel) {
        super(parcel);
        // The comment is read after the base fields, matching the order used in writeToParcel.
        this._comment = parcel.readString();
    }

    @Override
    public void writeToParcel(ParcelWriter dest) {
        super.writeToParcel(dest);
        dest.writeString(_comment);
    }

    @Override
    public VisitCheckOutWoActionHelper<ActivityT> createHelper(ActivityT activity) {
        return new VisitCheckOutWoActionHelper<ActivityT>(activity, this);
    }

    /**
     * VisitCheckOutWoAction passes this comment to the service's visitCheckOut call.
     */
    public String getComment() {
        return _comment;
    }

    public void setComment(String comment) {
        _comment = comment;
    }

    /**
     * The helper's onExecuteActionCompleted sets this id, and showVisitAttachmentsActivity reads
     * it to open the visit's documents.
     */
    public int getVisitId() {
        return _visitId;
    }

    public void setVisitId(int visitId) {
        _visitId = visitId;
    }
}
