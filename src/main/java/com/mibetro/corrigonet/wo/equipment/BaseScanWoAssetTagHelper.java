/*
 * Handles a barcode scanned for a work order by looking the code up as an asset and sorting the
 * outcome into an equipment scan result. createHandleResultTask starts an asset lookup for the
 * barcode and work order. Its result, or an offline failure, becomes an ActionValidationResult,
 * which is mapped to one of four EquipmentScanResult values and passed to the subclass through the
 * abstract handleValidationResult. writeToParcel writes the work order id after the base state,
 * and the parcel constructor reads it back in the same order.
 */
package com.mibetro.corrigonet.wo.equipment;

import com.mibetro.common.jcservice.OfflineException;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.core.MibetroUiWithDataSource;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.ui.asset.AssetBarcodeLookupResult;
import com.mibetro.corrigonet.ui.asset.AssetBarcodeLookupTask;
import com.mibetro.corrigonet.ui.barcode.ZXingResultHandler;
import com.mibetro.corrigonet.ui.wo.actions.ActionValidationResult;

public abstract class BaseScanWoAssetTagHelper<ActivityT extends MibetroUiWithDataSource<?,?>>
        extends ZXingResultHandler<ActivityT> {
    private final StorageId _woId;

    public BaseScanWoAssetTagHelper(StorageId woId, int requestCode) {
        super(requestCode);

        _woId = woId;
    }

    public BaseScanWoAssetTagHelper(ParcelReader input) {
        super(input);

        // This must be read after the base fields, matching the order writeToParcel uses.
        _woId = (StorageId) input.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter parcel) {
        super.writeToParcel(parcel);

        parcel.writeSerializable(_woId);
    }

    @Override
    public MibetroAsyncTask<ActivityT,?> createHandleResultTask(ActivityT context, final String barcode) {
        return new AssetBarcodeLookupTask<ActivityT>(barcode, _woId) {
            @Override
            public void handleResult(AssetBarcodeLookupResult result, ActivityT processor) {
                ActionValidationResult res;
                // Only a single matching asset counts as success. No match, or several matches,
                // become an unknown result for the barcode.
                if (result.isSingleAsset()) {
                    res = ActionValidationResult.createSuccessResult(result);
                } else {
                    res = ActionValidationResult.createUnknownResult(result.getBarcode());
                }

                handleValidationResult(processor, res);
            }

            @Override
            public void handleException(Exception exc, ActivityT processor) {
                // An offline failure is reported as a validation result instead of an error. Other
                // exceptions go to the task's default handling.
                if (exc instanceof OfflineException) {
                    handleValidationResult(processor, ActionValidationResult.createOfflineResult(_barcode));
                } else {
                    super.handleException(exc, processor);
                }
            }
        };
    }

    @Override
    public LS getValidationMsgImpl(ActivityT context, String result) {
        return null;
    }

    private EquipmentScanResult getEquipmentScanResult(ActionValidationResult res) {
        // Checks run in this order: a failed lookup gives NOT_FOUND, then a non-equipment asset
        // gives NOT_EQUIPMENT, then an asset that is already present gives ALREADY_EXISTS, and
        // anything else gives SUCCESS. Any result that is not a success maps to NOT_FOUND,
        // whatever else it holds.
        EquipmentScanResult scanRes;
        if (!res.isSuccess()) {
            scanRes = EquipmentScanResult.NOT_FOUND;
        } else if (!res.isValidEquipment()) {
            scanRes = EquipmentScanResult.NOT_EQUIPMENT;
        } else if (res.isAlreadyExists()) {
            scanRes = EquipmentScanResult.ALREADY_EXISTS;
        } else {
            scanRes = EquipmentScanResult.SUCCESS;
        }
        return scanRes;
    }

    private void handleValidationResult(ActivityT context, ActionValidationResult res) {
        EquipmentScanResult scanRes = getEquipmentScanResult(res);

        handleValidationResult(context, res, scanRes);
    }

    /**
     * Subclasses receive both the raw validation result and its mapped scan result.
     */
    public abstract void handleValidationResult(ActivityT context, ActionValidationResult res, EquipmentScanResult scanRes);

    public StorageId getWoId() {
        return _woId;
    }

    public enum EquipmentScanResult {
        SUCCESS, ALREADY_EXISTS, NOT_EQUIPMENT, NOT_FOUND;

        /**
         * The parameter is used only for ALREADY_EXISTS. SUCCESS has no message and falls through
         * to the exception.
         */
        public static LS getErrorMsg(EquipmentScanResult scanResult, String alreadyExistsMsgParam) {
            switch (scanResult) {
                case NOT_EQUIPMENT:
                    return LS.fromResId(R.string.barcodeNotEquipment);
                case NOT_FOUND:
                    return LS.fromResId(R.string.barcodeNotFoundMsg);
                case ALREADY_EXISTS:
                    return LS.fromResId(R.string.barcodeEwoExistsMsgFormat, alreadyExistsMsgParam);
            }
            throw new IllegalStateException("Unexpected scan result");
        }

        /**
         * True for SUCCESS and ALREADY_EXISTS, the two cases where an equipment asset was
         * identified.
         */
        public boolean isShowAddEWO() {
            return (this != NOT_FOUND) && (this != NOT_EQUIPMENT);
        }
    }
}
