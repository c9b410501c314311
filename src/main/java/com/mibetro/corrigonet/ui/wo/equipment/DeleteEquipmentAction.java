/*
 * A confirm-then-delete flow for one equipment item of a work order. showConfirmationDialog shows
 * a yes/no dialog that holds a DeleteEquipmentAction. On confirmation, onAction deletes the
 * equipment in a background save task and then applies AfterEquipmentUpdatedAction in delete mode
 * for the work order. That step opens the equipment list if any equipment remains. The ids and the
 * warning flag are parcelled so that the pending action survives while the dialog is open.
 */
package com.mibetro.corrigonet.ui.wo.equipment;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.enterprise.R;

public class DeleteEquipmentAction extends SimpleActivityAction<MibetroUiContext> {
    private final StorageId _woId;
    private final StorageId _equipmentId;
    private final boolean _isDisplayWarning;

    public DeleteEquipmentAction(StorageId woId, StorageId equipmentId, boolean isDisplayWarning) {
        _woId = woId;
        _equipmentId = equipmentId;
        _isDisplayWarning = isDisplayWarning;
    }

    /**
     * Reads the parent's state first, then the fields in writeToParcel order.
     */
    public DeleteEquipmentAction(ParcelReader parcelReader) {
        super(parcelReader);
        _woId = (StorageId) parcelReader.readSerializable();
        _equipmentId = (StorageId) parcelReader.readSerializable();
        _isDisplayWarning = parcelReader.readBool();
    }

    /**
     * Defaults to showing no warning afterwards.
     */
    public static void showConfirmationDialog(MibetroUiContext cctx, StorageId woId, StorageId equipmentId) {
        showConfirmationDialog(cctx, woId, equipmentId, false);
    }

    public static void showConfirmationDialog(MibetroUiContext cctx, StorageId woId, StorageId equipmentId,
                                              boolean isDisplayWarning) {
        OkCancelDialog<MibetroUiContext> dialog =
                new OkCancelDialog<>(LS.fromResId(R.string.remove_equipment_confirm), new DeleteEquipmentAction(woId, equipmentId, isDisplayWarning));
        // Shows the buttons in yes/no style instead of OK/cancel.
        dialog.setYesNoStyle();
        cctx.showDialog(dialog);

    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeSerializable(_woId);
        parcelWriter.writeSerializable(_equipmentId);
        parcelWriter.writeBool(_isDisplayWarning);
    }

    @Override
    public void onAction(MibetroUiContext context) {
        context.executeTask(new MibetroAsyncTask<MibetroUiContext, Void>(AsyncTaskKind.SAVE) {

            @Override
            public Void makeBackgroundJob() throws Exception {
                // Runs in the background and deletes by equipment id only; the work order id is
                // used only afterwards, for navigation.
                getContext().getWorkOrderManager().deleteEquipment(_equipmentId);
                return null;
            }

            @Override
            public void handleResult(Void result, MibetroUiContext uictx) {
                // Runs after the delete finishes. The delete mode makes even a single remaining
                // item open the equipment list, with the warning flag passed on.
                uictx.applyCompoundNavigation(new AfterEquipmentUpdatedAction(_woId, _isDisplayWarning));
            }
        });
    }
}
