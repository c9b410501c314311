/*
 * Handles a scan meant to add equipment to a work order. A SUCCESS result opens a Yes/No dialog
 * titled with the scanned asset's title. Yes builds a new equipment object from the validation
 * result and opens the equipment attributes screen for this work order. Any other result shows
 * that result's error message as a warning. The dialog parcels the work order id and validation
 * result so it can be rebuilt.
 */
package com.mibetro.corrigonet.wo.equipment;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MibetroUiWithDataSource;
import com.mibetro.common.ui.dialogs.DialogButton;
import com.mibetro.common.ui.dialogs.PersistentAlertDialog;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.ui.barcode.ZXingResultHandler;
import com.mibetro.corrigonet.ui.wo.actions.ActionValidationResult;
import com.mibetro.corrigonet.ui.wo.equipment.EquipmentAttributesActivity;

import java.util.List;

public class ScanWoEquipmentTagHelper<ActivityT extends MibetroUiWithDataSource<?, ?>>
        extends BaseScanWoAssetTagHelper<ActivityT> {

    public ScanWoEquipmentTagHelper(StorageId woId) {
        super(woId, ZXingResultHandler.ACTION_SCAN_BARCODE);
    }

    private ScanWoEquipmentTagHelper(ParcelReader reader) {
        super(reader);
    }

    @Override
    public void handleValidationResult(ActivityT act,
                                       ActionValidationResult actionValidationResult,
                                       EquipmentScanResult equipmentScanResult) {
        // Only SUCCESS leads to the add dialog; every other result is reported through getErrorMsg
        // together with the asset title.
        if (equipmentScanResult == EquipmentScanResult.SUCCESS) {
            act.showDialog(new AddEWODialog<>(getWoId(), actionValidationResult));
        } else {
            act.warning(EquipmentScanResult.getErrorMsg(equipmentScanResult, actionValidationResult.getAssetTitle()));
        }
    }

    public static class AddEWODialog<UiContextT extends MibetroUiContext>
            extends PersistentAlertDialog<UiContextT> {

        private final StorageId _woId;

        private final ActionValidationResult _actionValidationResult;

        public AddEWODialog(StorageId woId,
                            ActionValidationResult actionValidationResult) {
            super(getTitle(actionValidationResult));
            _woId = woId;
            _actionValidationResult = actionValidationResult;
        }

        /**
         * Reads the work order id and then the validation result, the same order writeToParcel
         * uses.
         */
        private AddEWODialog(ParcelReader reader) {
            super(reader);
            _woId = (StorageId) reader.readSerializable();
            _actionValidationResult = (ActionValidationResult) reader.readMibetroParcelable();
        }

        /**
         * Also used by the constructor to build the title before the fields are set, so it depends
         * only on its argument.
         */
        public static LS getTitle(ActionValidationResult actionValidationResult) {
            return LS.fromResId(R.string.woDetails_addEWOFromTag_title, actionValidationResult.getAssetTitle());
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeSerializable(_woId);
            writer.writeMibetroParcelable(_actionValidationResult);
        }

        @Override
        public void createDialogButtons(List<DialogButton<? super UiContextT>> buttons) {
            // Yes creates the equipment from the scan data and opens the attributes screen in
            // new-equipment mode for this work order.
            buttons.add(new DialogButton<UiContextT>(
                    R.string.yes,
                    new DialogButton.OnDialogButtonClickListener<UiContextT>() {
                        @Override
                        public void onClick(UiContextT activity) {
                            EquipmentOnlineDataObject equipment = EquipmentOnlineDataObject.createFromScanResult(_actionValidationResult);
                            EquipmentAttributesActivity.showForNewEquipment(activity, _woId, equipment, false, false, false, false);
                        }
                    }
            ));
            // No only closes the dialog without creating anything.
            buttons.add(DialogButton.DISMISS_NO);
        }
    }

}
