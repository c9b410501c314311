/*
 * Sets a flag on the work order of any activity that is also a WorkOrderUiContext. After location
 * permission is handled, it builds a SET_FLAG work-order action that takes into account whether
 * the current user is checked in on the existing order, using the same fixed arguments as the
 * clear-flag action.
 */
package com.mibetro.corrigonet.ui.wo;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.corrigonet.action.Action;
import com.mibetro.corrigonet.ui.gps.ActionWithLocationPermission;
import com.mibetro.corrigonet.ui.gps.ActivityActionWithGpsLocation;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;

public class SetFlagAction<ActivityT extends BaseActivity & WorkOrderUiContext> extends ActionWithLocationPermission<ActivityT> {
    public SetFlagAction() {
    }

    public SetFlagAction(ParcelReader in) {
        super(in);
    }

    @Override
    public ActivityActionWithGpsLocation<ActivityT> getActionWithLocation(final ActivityT activity) {
        return new WoDetailsActivity.WoActionWithOptionalLocationCheck<>(
                Action.SET_FLAG, true, null,
                activity.getExistingWorkOrder().isCurrentUserCheckedIn(), 
                false, getLocationPermissionState());
    }
}
