/*
 * Wraps an activity action so that it runs only after the location permission has been checked.
 * onAction asks the activity to check or request the permission, passing the last known state and
 * two callback actions that each hold this action. The granted callback records GRANTED and hands
 * the subclass's location action to the activity's GPS helper. The denied callback records DENIED
 * and runs that action at once with a null location. The permission state is parceled with the
 * action, so it survives being written and restored.
 */
package com.mibetro.corrigonet.ui.gps;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.permissions.Permission;
import com.mibetro.common.ui.permissions.PermissionRequestMode;
import com.mibetro.common.ui.permissions.PermissionState;

public abstract class ActionWithLocationPermission<ActivityT extends MibetroUiContext> extends SimpleActivityAction<ActivityT> {

    /**
     * Last known outcome of the permission check; it starts as UNKNOWN unless a constructor is
     * given a state, and afterwards only the two nested callbacks change it.
     */
    private PermissionState _locationPermissionState;

    public ActionWithLocationPermission() {
        this(PermissionState.UNKNOWN);
    }

    public ActionWithLocationPermission(PermissionState locationPermissionState) {
        super();
        _locationPermissionState = locationPermissionState;
    }

    public ActionWithLocationPermission(ParcelReader reader) {
        super(reader);
        // Read right after the base state, in the same order that writeToParcel writes it.
        _locationPermissionState = (PermissionState) reader.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeSerializable(_locationPermissionState);
    }

    public PermissionState getLocationPermissionState() {
        return _locationPermissionState;
    }

    /**
     * Private, but the nested callback classes can reach it, and they are its only callers.
     */
    private void setLocationPermissionState(PermissionState locationPermissionState) {
        _locationPermissionState = locationPermissionState;
    }

    @Override
    public final void onAction(ActivityT activity) {
        // Each callback keeps a reference to this same action, so the state it records is the one
        // passed here on the next run.
        activity.checkRequestPermissionForAction(_locationPermissionState, Permission.LOCATION,
                new OnLocationPermissionGranted<ActivityT>(this), new OnLocationPermissionDenied<ActivityT>(this),
                PermissionRequestMode.REQUEST_INSTANTLY);
    }

    /**
     * Both callbacks call this afresh, so it may return a new action each time; on the denied path
     * the returned action receives a null location.
     */
    public abstract ActivityActionWithGpsLocation<ActivityT> getActionWithLocation(ActivityT activity);

    /**
     * Will be invoked after location permission granted.
     */
    public static class OnLocationPermissionGranted<ActivityT extends MibetroUiContext> extends SimpleActivityAction<ActivityT> {

        private final ActionWithLocationPermission<ActivityT> _action;

        public OnLocationPermissionGranted(ActionWithLocationPermission<ActivityT> action) {
            _action = action;
        }

        private OnLocationPermissionGranted(ParcelReader reader) {
            super(reader);
            //noinspection unchecked
            _action = (ActionWithLocationPermission<ActivityT>) reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            // The wrapped action is parceled with the callback so the pair can be restored
            // together.
            writer.writeMibetroParcelable(_action);
        }

        @Override
        public void onAction(ActivityT activity) {
            _action.setLocationPermissionState(PermissionState.GRANTED);
            // The granted path goes through the GPS helper, which either fetches a location or
            // skips it, depending on the action's shouldValidateLocation.
            activity.getGpsLocationHelper().doActionWithLocation(activity, _action.getActionWithLocation(activity));
        }
    }

    /**
     * Will be invoked after location permission denied.
     */
    public static class OnLocationPermissionDenied<ActivityT extends MibetroUiContext> extends SimpleActivityAction<ActivityT> {

        private final ActionWithLocationPermission<ActivityT> _action;

        public OnLocationPermissionDenied(ActionWithLocationPermission<ActivityT> action) {
            _action = action;
        }

        private OnLocationPermissionDenied(ParcelReader reader) {
            super(reader);
            //noinspection unchecked
            _action = (ActionWithLocationPermission<ActivityT>) reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_action);
        }

        @Override
        public void onAction(ActivityT activity) {
            _action.setLocationPermissionState(PermissionState.DENIED);
            ActivityActionWithGpsLocation<ActivityT> actionWithLocation = _action.getActionWithLocation(activity);
            // Calls the two-argument onAction directly and bypasses any location stored with
            // setLocation, so every implementation must accept null.
            actionWithLocation.onAction(activity, null);
        }
    }
}
