/*
 * Reopens the right equipment screen for a work order after its equipment has changed. When the
 * work order has no non-deleted equipment it opens the online list, otherwise the local list. The
 * five constructor values are parcelled, and the work order and its subtype are looked up only
 * when the action runs.
 */
package com.mibetro.corrigonet.ui.wo.equipment;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.corrigonet.staticdata.SubType;
import com.mibetro.corrigonet.wo.WorkOrder;

public class OnEquipmentUpdateAction extends SimpleActivityAction<MibetroUiContext> {
    private final StorageId _woId;
    private final boolean _isHistoricalView;
    private final boolean _isReadOnly;
    private final boolean _isDisplayWarning;
    private final boolean _isDisplayFailureCode;

    public OnEquipmentUpdateAction(final StorageId woId, final boolean isHistoricalView, final boolean isReadOnly,
                                   final boolean isDisplayWarning, final boolean isDisplayFailureCode) {
        _woId = woId;
        _isHistoricalView = isHistoricalView;
        _isReadOnly = isReadOnly;
        _isDisplayWarning = isDisplayWarning;
        _isDisplayFailureCode = isDisplayFailureCode;
    }

    /**
     * Reads the five fields in the same order writeToParcel writes them.
     */
    private OnEquipmentUpdateAction(final ParcelReader parcelReader) {
        _woId = (StorageId) parcelReader.readSerializable();
        _isHistoricalView = parcelReader.readBool();
        _isReadOnly = parcelReader.readBool();
        _isDisplayWarning = parcelReader.readBool();
        _isDisplayFailureCode = parcelReader.readBool();
    }

    /**
     * Deleted equipment does not count: a work order whose only equipment is deleted has none to
     * view.
     */
    public static boolean hasEquipmentsToView(final WorkOrder wo) {
        return wo.getNonDeletedEquipments().size() > 0;
    }

    @Override
    public void writeToParcel(final ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeSerializable(_woId);
        parcelWriter.writeBool(_isHistoricalView);
        parcelWriter.writeBool(_isReadOnly);
        parcelWriter.writeBool(_isDisplayWarning);
        parcelWriter.writeBool(_isDisplayFailureCode);
    }

    @Override
    public void onAction(final MibetroUiContext activity) {
        final WorkOrder wo = activity.getMibetroContext().getWorkOrderManager().getAnyWoByStorageId(_woId);
        // The subtype decides whether the local list shows failure codes; the stored
        // _isDisplayFailureCode is used only for the online list.
        SubType subType = activity.getMibetroContext().getStaticData().getSubTypeOrUnknown(wo.getSubTypeId());

        if (!hasEquipmentsToView(wo)) {
            EquipmentNavigationHelper.navigateToOnlineEquipmentList(activity, _woId, _isDisplayFailureCode, _isDisplayWarning);
        } else {
            EquipmentNavigationHelper.navigateToEquipmentList(activity, _woId, _isHistoricalView,
                    _isReadOnly, null, subType.isFailureCodeOn(), _isDisplayWarning);
        }
    }

}
