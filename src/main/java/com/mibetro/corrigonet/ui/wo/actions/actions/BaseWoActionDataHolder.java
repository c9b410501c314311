/*
 * Holds the chosen action, location and validation result, writes them to and reads them from a
 * parcel in a fixed order, and creates the matching helper through createHelper. The
 * self-referencing generic parameters tie each holder to its helper type and activity type, so
 * createHelper returns the concrete helper.
 */
package com.mibetro.corrigonet.ui.wo.actions.actions;

import android.location.Location;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.action.Action;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;
import com.mibetro.corrigonet.ui.wo.actions.ActionValidationResult;
import com.mibetro.corrigonet.wo.WorkOrder;

public abstract class BaseWoActionDataHolder<ActivityT extends MibetroUiContext & WorkOrderUiContext, HelperT extends BaseWoActionHelper<ActivityT, HelperT, DataHolderT>, DataHolderT extends BaseWoActionDataHolder<ActivityT, HelperT, DataHolderT>> implements MibetroParcelable {

    private final Action _action;
    private final Location _location;
    private ActionValidationResult _actionValidationResult;

    public BaseWoActionDataHolder(Action action, Location location, ActionValidationResult actionValidationResult) {
        _action = action;
        _location = location;
        _actionValidationResult = actionValidationResult;
    }

    /**
     * Reads the action as a Serializable, the Location as an Android Parcelable, then the
     * validation result, matching the order of writeToParcel; a new field must be added to both in
     * the same place.
     */
    public BaseWoActionDataHolder(ParcelReader parcelReader) {
        _action = (Action)parcelReader.readSerializable();
        _location = (Location) parcelReader.readParcelable();
        _actionValidationResult = (ActionValidationResult)parcelReader.readMibetroParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        parcelWriter.writeSerializable(_action);
        parcelWriter.writeParcelable(_location, 0);
        parcelWriter.writeMibetroParcelable(_actionValidationResult);
    }

    public Action getAction() {
        return _action;
    }

    public abstract HelperT createHelper(ActivityT activity);

    public ActionValidationResult getActionValidationResult() {
        return _actionValidationResult;
    }

    public Location getLocation() {
        return _location;
    }

    /**
     * Delegates to Action.isCheckOutAction with the given work order, so the answer can differ
     * between work orders.
     */
    public boolean isForceCheckOutAction(WorkOrder workOrder) {
        return _action.isCheckOutAction(workOrder);
    }
}
