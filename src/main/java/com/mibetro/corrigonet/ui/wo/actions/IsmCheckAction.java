/*
 * Checks the ISM (Induction Safety Management) status before a check-in or complete action on a
 * work order. If the order's ISM status is WAITING or STARTED, it shows an OK/Cancel dialog whose
 * two actions are DismissDialogAction and PassIsmProcedureAction. PassIsmProcedureAction opens
 * IsmInstructionActivity for that order. In every other case it goes straight on to the
 * location-permission action. All three actions are parcelable, so the dialog and its pending step
 * survive recreation.
 */
package com.mibetro.corrigonet.ui.wo.actions;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.ParcelableActivityAction;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.corrigonet.action.Action;
import com.mibetro.corrigonet.ui.gps.ActionWithLocationPermission;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;
import com.mibetro.corrigonet.ui.wo.ism.IsmInstructionActivity;
import com.mibetro.corrigonet.wo.IsmStatus;
import com.mibetro.corrigonet.wo.WorkOrder;

public class IsmCheckAction<T extends MibetroUiContext & WorkOrderUiContext> extends SimpleActivityAction<T> {

    /**
     * The action being gated; only check-in actions and Action.COMPLETE can trigger the ISM
     * dialog.
     */
    private final Action _action;
    private final  ActionWithLocationPermission<T> _checkLocationPermissionAction;

    public IsmCheckAction(Action action, ActionWithLocationPermission<T> checkLocationPermissionAction) {
        _action = action;
        _checkLocationPermissionAction = checkLocationPermissionAction;
    }

    /**
     * Reads the action and then the permission action, in the order writeToParcel writes them
     * after the base state.
     */
    public IsmCheckAction(ParcelReader parcelReader) {
        super(parcelReader);
        _action = (Action) parcelReader.readSerializable();
        _checkLocationPermissionAction =  (ActionWithLocationPermission<T>) parcelReader.readMibetroParcelable();
    }


    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeSerializable(_action);
        parcelWriter.writeMibetroParcelable(_checkLocationPermissionAction);
    }

    @Override
    public void onAction(T uiContext) {

        WorkOrder wo = uiContext.getExistingWorkOrder();

        // Both conditions must hold: a check-in or complete action, and an ISM status of WAITING
        // or STARTED. For example, a complete action on a STARTED order shows the dialog.
        if ((_action.isCheckInAction() || Action.COMPLETE==_action )
                && ( wo.getIsmStatus() == IsmStatus.WAITING
                || wo.getIsmStatus() == IsmStatus.STARTED )) {

            // On this path the location-permission action is not run, so the gated action does not
            // continue from here.
            OkCancelDialog dialog = new OkCancelDialog(2131820830, LS.fromResId(2131822382), new DismissDialogAction(), new PassIsmProcedureAction(wo.getStorageId()));
            dialog.setCancelName(2131822208);
            uiContext.showDialog(dialog);
        } else {
            // Any other action type, or any other ISM status, goes straight to the
            // location-permission step.
            _checkLocationPermissionAction.onAction(uiContext);
        }
    }

    /**
     * Parcels only the work order id, which is all it needs to open the ISM instructions for that
     * order.
     */
    public static class PassIsmProcedureAction implements ParcelableActivityAction<BaseActivity> {

        private final StorageId _woId;

        public PassIsmProcedureAction(StorageId woId) {
            _woId = woId;
        }

        public PassIsmProcedureAction(ParcelReader parcelReader) {
            _woId = (StorageId) parcelReader.readSerializable();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            parcelWriter.writeSerializable(_woId);
        }

        @Override
        public void onAction(BaseActivity activity) {
            IsmInstructionActivity.show(activity, _woId);
        }
    }

    /**
     * onAction is empty, so choosing this option runs no work beyond what the dialog itself does.
     */
    public static class DismissDialogAction extends SimpleActivityAction<BaseActivity> {
        public DismissDialogAction() {
        }

        public DismissDialogAction(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public void onAction(BaseActivity activity) {
        }
    }
}
