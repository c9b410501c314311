/*
 * After a barcode scan has been validated, this code decides what to offer the user. A preselected
 * action, or the work order's only scan action, gets an OK/Cancel confirmation. Several actions,
 * or the option to add equipment, get a dialog with one button per action. No actions gets a
 * warning. Every chosen action goes through a location permission check and then runs as an
 * IsmCheckAction wrapping OnSelectScanActionWithGpsLocation, which builds the work order action
 * with an optional location check. Each class writes its fields to a parcel and reads them back in
 * the same order, so dialogs and actions can be recreated.
 */
package com.mibetro.corrigonet.wo.equipment;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MibetroUiWithDataSource;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.datasources.DataSource;
import com.mibetro.common.ui.datasources.IDataHolder;
import com.mibetro.common.ui.dialogs.DialogButton;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.ui.dialogs.PersistentAlertDialog;
import com.mibetro.common.ui.permissions.Permission;
import com.mibetro.common.ui.permissions.PermissionRequestMode;
import com.mibetro.common.ui.permissions.PermissionState;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.action.Action;
import com.mibetro.corrigonet.ui.barcode.ZXingResultHandler;
import com.mibetro.corrigonet.ui.gps.ActionWithLocationPermission;
import com.mibetro.corrigonet.ui.gps.ActivityActionWithGpsLocation;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;
import com.mibetro.corrigonet.ui.wo.actions.ActionValidationResult;
import com.mibetro.corrigonet.ui.wo.actions.IsmCheckAction;
import com.mibetro.corrigonet.ui.wo.actions.actions.ActionManager;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.corrigonet.ui.wo.equipment.EquipmentAttributesActivity;

import java.util.List;

/**
 * This helper allows to perform a specific {@link Action} by scanning barcode.
 */
public class ScanTagWoActionHelper<
        DataSourceT extends DataSource<? extends DataHolderT>,
        DataHolderT extends IDataHolder,
        T extends MibetroUiWithDataSource<DataHolderT, DataSourceT> & WorkOrderUiContext>
        extends BaseScanWoAssetTagHelper<T> {

    /**
     * Action chosen before the scan. It is used for one scan only and set back to null afterwards;
     * null means the user picks from the work order's scan actions.
     */
    private Action _selectedScanAction;

    /**
     * Handed unchanged to every permission check and dialog this helper creates, so all of them
     * start from the same known permission state.
     */
    private PermissionState _locationPermissionState;


    public ScanTagWoActionHelper(StorageId woId,
                                 Action selectedScanAction,
                                 PermissionState locationPermissionState) {
        super(woId, ZXingResultHandler.ACTION_SCAN_BARCODE);
        _selectedScanAction = selectedScanAction;
        _locationPermissionState = locationPermissionState;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (action, then permission state);
     * changing the order in one method without the other would cast the wrong value.
     */
    private ScanTagWoActionHelper(ParcelReader reader) {
        super(reader);
        _selectedScanAction = (Action) reader.readSerializable();
        _locationPermissionState = (PermissionState) reader.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeSerializable(_selectedScanAction);
        writer.writeSerializable(_locationPermissionState);
    }

    /**
     * Example: with no preselected action, one scan action and isShowAddEWO false, the
     * confirmation dialog is shown. With that same single action but isShowAddEWO true, the list
     * dialog is shown instead so the add-equipment button is still offered.
     */
    @Override
    public void handleValidationResult(T act,
                                       ActionValidationResult actionValidationResult,
                                       EquipmentScanResult equipmentScanResult) {
        if (_selectedScanAction != null) {
            showSingleScanActionDialog(act, actionValidationResult, _selectedScanAction);
            // Clearing it makes the next scan through this helper fall back to the ActionManager
            // list instead of repeating the same action.
            _selectedScanAction = null;
            return;
        }
        boolean showAddEquipmentItem = equipmentScanResult.isShowAddEWO();
        List<Action> actions = ActionManager.getScanActions(act.getMibetroContext(), act.getExistingWorkOrder());
        // Only when there is nothing to run and nothing to add does the scan end in a warning.
        if (actions.size() == 0 && !showAddEquipmentItem) {
            act.warning(R.string.common_invalidAssetTagInfo_2);
        } else if (actions.size() == 1 && !showAddEquipmentItem) {
            showSingleScanActionDialog(act, actionValidationResult, actions.get(0));
        } else {
            act.showDialog(new ScanActionsDialog(actions, equipmentScanResult, getWoId(), actionValidationResult, _locationPermissionState));
        }
    }

    /**
     * The title comes from the action's name passed through the validation result, so it matches
     * the title the list dialog would build.
     */
    private void showSingleScanActionDialog(T act,
                                            ActionValidationResult actionValidationResult,
                                            Action action) {
        LS dialogTitle = ScanActionsDialog.getTitle(action.getDisplayableName(), actionValidationResult);
        act.showDialog(new OkCancelDialog<T>(dialogTitle,
                new SingleScanActionDialogOkAction(action, actionValidationResult, _locationPermissionState)));
    }


    /**
     * Runs when OK is pressed in the single-action confirmation.
     */
    public static class SingleScanActionDialogOkAction
            extends SimpleActivityAction<MibetroUiContext> {

        private final Action _action;
        private final ActionValidationResult _actionValidationResult;
        private final PermissionState _locationPermissionState;

        public SingleScanActionDialogOkAction(Action action,
                                              ActionValidationResult actionValidationResult,
                                              PermissionState locationPermissionState) {
            _action = action;
            _actionValidationResult = actionValidationResult;
            _locationPermissionState = locationPermissionState;
        }

        public SingleScanActionDialogOkAction(ParcelReader reader) {
            super(reader);
            _action = (Action) reader.readSerializable();
            // The validation result uses the Mibetro parcelable format, not Java serialization,
            // matching how writeToParcel stores it.
            _actionValidationResult = (ActionValidationResult) reader.readMibetroParcelable();
            _locationPermissionState = (PermissionState) reader.readSerializable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeSerializable(_action);
            writer.writeMibetroParcelable(_actionValidationResult);
            writer.writeSerializable(_locationPermissionState);
        }

        @Override
        public void onAction(MibetroUiContext activity) {
            // The granted and denied branches wrap the same action and differ only in the
            // permission state they pass on, so the action still runs when location access is
            // refused. It just runs without a granted location permission.
            activity.checkRequestPermissionForAction(_locationPermissionState,
                    Permission.LOCATION,
                    new IsmCheckAction(_action, new OnSelectScanActionWithGpsLocation(_action, _actionValidationResult, PermissionState.GRANTED)),
                    new IsmCheckAction(_action, new OnSelectScanActionWithGpsLocation(_action, _actionValidationResult, PermissionState.DENIED)),
                    PermissionRequestMode.REQUEST_INSTANTLY);
        }
    }


    /**
     * Dialog offering every available scan action, an optional add-equipment button and a dismiss
     * button.
     */
    public static class ScanActionsDialog
            extends PersistentAlertDialog<MibetroUiContext> {

        private final StorageId _woId;

        private final List<Action> _actions;

        private final EquipmentScanResult _equipmentScanResult;

        private final ActionValidationResult _actionValidationResult;

        private final PermissionState _locationPermissionState;

        public ScanActionsDialog(List<Action> actions,
                                 EquipmentScanResult equipmentScanResult,
                                 StorageId woId,
                                 ActionValidationResult actionValidationResult,
                                 PermissionState locationPermissionState) {
            // The generic "available actions" title is adjusted by the validation result through
            // the same getTitle used for the single-action dialog.
            super(getTitle(LS.fromResId(R.string.woDetails_AvailableActions),
                    actionValidationResult));
            _woId = woId;
            _equipmentScanResult = equipmentScanResult;
            _actionValidationResult = actionValidationResult;
            _actions = actions;
            _locationPermissionState = locationPermissionState;
        }

        /**
         * Lets the validation result decide the final title, using the given title as its base.
         */
        public static LS getTitle(LS dialogTitle, ActionValidationResult actionValidationResult) {
            return actionValidationResult.getDialogTitle(dialogTitle);
        }

        /**
         * Field order here (work order id, validation result, actions, scan result, permission
         * state) must stay identical to writeToParcel.
         */
        public ScanActionsDialog(ParcelReader reader) {
            super(reader);
            _woId = (StorageId) reader.readSerializable();
            _actionValidationResult = (ActionValidationResult) reader.readMibetroParcelable();
            _actions = reader.readSerializableList();
            _equipmentScanResult = (EquipmentScanResult) reader.readSerializable();
            _locationPermissionState = (PermissionState) reader.readSerializable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeSerializable(_woId);
            writer.writeMibetroParcelable(_actionValidationResult);
            writer.writeSerializableList(_actions);
            writer.writeSerializable(_equipmentScanResult);
            writer.writeSerializable(_locationPermissionState);
        }

        @Override
        public void createDialogButtons(List<DialogButton<? super MibetroUiContext>> buttons) {
            // One button per scan action available for the work order
            for (final Action action : _actions) {
                buttons.add(new DialogButton<MibetroUiContext>(
                        action.getDisplayableName(),
                        context ->
                                context.checkRequestPermissionForAction(
                                        _locationPermissionState,
                                        Permission.LOCATION,
                                        new IsmCheckAction(action, new OnSelectScanActionWithGpsLocation(action, _actionValidationResult,
                                                PermissionState.GRANTED)),
                                        new IsmCheckAction(action, new OnSelectScanActionWithGpsLocation(action, _actionValidationResult,
                                                PermissionState.DENIED)),
                                        PermissionRequestMode.REQUEST_INSTANTLY)
                ));
            }
            // The button appears whenever the scan result asks for it, but creation only proceeds
            // on SUCCESS; any other result shows its error message with the asset title.
            if (_equipmentScanResult.isShowAddEWO()) {
                buttons.add(new DialogButton<MibetroUiContext>(
                        LS.fromResId(R.string.asset_createNewAssetFromBarcodeButton),
                        context -> {
                            if (_equipmentScanResult == EquipmentScanResult.SUCCESS) {
                                EquipmentOnlineDataObject equipment = EquipmentOnlineDataObject.createFromScanResult(_actionValidationResult);
                                EquipmentAttributesActivity.showForNewEquipment(context, _woId, equipment, false, false, false, false);
                            } else {
                                context.warning(EquipmentScanResult
                                        .getErrorMsg(_equipmentScanResult, _actionValidationResult.getAssetTitle()));
                            }
                        }
                ));
            }
            // Added last so it always sits after the action and add buttons.
            buttons.add(DialogButton.DISMISS_DISMISS);
        }
    }


    /**
     * Final step after the permission outcome is known; it carries the resulting permission state
     * to the base class.
     */
    public static class OnSelectScanActionWithGpsLocation
            extends ActionWithLocationPermission<MibetroUiContext> {
        private final Action _action;
        private final ActionValidationResult _actionValidationResult;

        private OnSelectScanActionWithGpsLocation(Action action,
                                                  ActionValidationResult actionValidationResult,
                                                  PermissionState locationPermissionState) {
            super(locationPermissionState);
            _action = action;
            _actionValidationResult = actionValidationResult;
        }

        private OnSelectScanActionWithGpsLocation(ParcelReader reader) {
            super(reader);
            _action = (Action) reader.readSerializable();
            _actionValidationResult = (ActionValidationResult) reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeSerializable(_action);
            writer.writeMibetroParcelable(_actionValidationResult);
        }

        @Override
        public ActivityActionWithGpsLocation<MibetroUiContext> getActionWithLocation(MibetroUiContext context) {
            // Casts the context to WorkOrderUiContext, so it only works when run from a screen
            // that implements it. The current user's check-in state on the existing work order is
            // passed along with the permission state from the base class.
            return new WoDetailsActivity.WoActionWithOptionalLocationCheck(
                    _action,
                    true,
                    _actionValidationResult,
                    ((WorkOrderUiContext) context).getExistingWorkOrder().isCurrentUserCheckedIn(),
                    true,
                    getLocationPermissionState());
        }
    }

}
