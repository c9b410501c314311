/*
 * Concrete holder for visit check-in actions. It fixes the visit base's helper and holder types to
 * the check-in pair and adds no state of its own, so parcelling relies entirely on the base
 * classes.
 */
package com.mibetro.corrigonet.ui.wo.actions.actions;

import android.location.Location;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.action.Action;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;
import com.mibetro.corrigonet.ui.wo.actions.ActionValidationResult;

public class VisitCheckInWoActionDataHolder<ActivityT extends MibetroUiContext & WorkOrderUiContext> extends VisitCheckInOutWoActionDataHolder<ActivityT, VisitCheckInWoActionHelper<ActivityT>,
        VisitCheckInWoActionDataHolder<ActivityT>> {
    public VisitCheckInWoActionDataHolder(Action action, Location location, ActionValidationResult allowedActionResult) {
        super(action, location, allowedActionResult);
    }

    public VisitCheckInWoActionDataHolder(ParcelReader reader) {
        super(reader);
    }

    @Override
    public VisitCheckInWoActionHelper<ActivityT> createHelper(ActivityT activity) {
        return new VisitCheckInWoActionHelper<ActivityT>(activity, this);
    }
}
