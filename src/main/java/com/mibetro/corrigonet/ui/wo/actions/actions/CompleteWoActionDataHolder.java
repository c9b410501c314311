/*
 * Holds the data for a complete action and creates the CompleteWoActionHelper that uses it. It
 * declares no fields of its own, so its state and parcel form come from BaseWoActionDataHolder.
 */
package com.mibetro.corrigonet.ui.wo.actions.actions;

import android.location.Location;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.action.Action;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;
import com.mibetro.corrigonet.ui.wo.actions.ActionValidationResult;

public class CompleteWoActionDataHolder<ActivityT extends MibetroUiContext & WorkOrderUiContext>
        extends BaseWoActionDataHolder<ActivityT, CompleteWoActionHelper<ActivityT>, CompleteWoActionDataHolder<ActivityT>> {
    public CompleteWoActionDataHolder(Action action, Location location, ActionValidationResult validationResult) {
        super(action, location, validationResult);
    }

    public CompleteWoActionDataHolder(ParcelReader reader) {
        super(reader);
    }

    @Override
    public CompleteWoActionHelper<ActivityT> createHelper(ActivityT activityt) {
        // Passes this same holder to the helper, which hands it on to ShowCompleteActivity, so the
        // complete screen receives this action data.
        return new CompleteWoActionHelper<ActivityT>(activityt, this);
    }

}
