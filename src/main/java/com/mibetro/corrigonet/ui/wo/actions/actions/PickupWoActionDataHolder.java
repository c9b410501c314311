/*
 * Carries the pickup action's data plus two flags that record which pickup warnings the user has
 * already accepted. PickupWoActionHelper reads the flags to skip dialogs already answered, and
 * OnConfirmPickupAction sets them before restarting the helper. Both flags go into the parcel, so
 * they survive being passed along with the dialog's action.
 */
package com.mibetro.corrigonet.ui.wo.actions.actions;

import android.location.Location;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.action.Action;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;
import com.mibetro.corrigonet.ui.wo.actions.ActionValidationResult;

public class PickupWoActionDataHolder<ActivityT extends MibetroUiContext & WorkOrderUiContext>
        extends BaseWoActionDataHolder<ActivityT, PickupWoActionHelper<ActivityT>, PickupWoActionDataHolder<ActivityT>> {
    	
    /**
     * Both flags start false, so a new pickup shows every warning that applies.
     */
    private boolean _isPickupWithPendingEstimateConfirmed = false;
    private boolean _isPickupAssignmentConfirmed = false;
    
    /**
     * Reads the two flags in the order writeToParcel writes them: pending-estimate first, then
     * assignment.
     */
    private PickupWoActionDataHolder(ParcelReader reader) {
        super(reader);
        _isPickupWithPendingEstimateConfirmed = reader.readBool();
    	_isPickupAssignmentConfirmed = reader.readBool();
    }
    
    public PickupWoActionDataHolder(Action action, Location location, ActionValidationResult actionsResultList) {
        super(action, location, actionsResultList);
    }

    public void writeToParcel(ParcelWriter writer) {
		super.writeToParcel(writer);
		writer.writeBool(_isPickupWithPendingEstimateConfirmed);
		writer.writeBool(_isPickupAssignmentConfirmed);
	}

	public boolean isPickupWithPendingEstimateConfirmed() {
		return _isPickupWithPendingEstimateConfirmed;
	}

	public void setPickupWithPendingEstimateConfirmed(
			boolean isPickupWithPendingEstimateConfirmed) {
		_isPickupWithPendingEstimateConfirmed = isPickupWithPendingEstimateConfirmed;
	}

    public boolean isPickupAssignmentConfirmed() {
		return _isPickupAssignmentConfirmed;
	}

	public void setPickupAssignmentConfirmed(boolean isPickupAssignmentConfirmed) {
		_isPickupAssignmentConfirmed = isPickupAssignmentConfirmed;
	}

    @Override
    public PickupWoActionHelper<ActivityT> createHelper(ActivityT activityt) {
        // The helper gets this same holder, so flags set on it are the ones the restarted helper
        // reads.
        return new PickupWoActionHelper<ActivityT>(activityt, this);
    }
}
