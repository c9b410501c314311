/*
 * A navigation step run after equipment is edited or deleted, applied on a work order details
 * screen or the completion screen. It reloads the work order and counts its non-deleted equipment.
 * After an edit that leaves exactly one item, it only runs the prompt action on that screen.
 * Otherwise, if any equipment remains, it opens the equipment list and passes on the prompt and
 * the warning flag. With no equipment left it does nothing. All four fields are parcelled so the
 * step can travel between screens.
 */
package com.mibetro.corrigonet.ui.wo.equipment;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.delegatedactions.ParcelableDelegatedUIAction;
import com.mibetro.corrigonet.staticdata.SubType;
import com.mibetro.corrigonet.ui.wo.actions.CompleteWOActivity;
import com.mibetro.corrigonet.ui.wo.details.LegacyWoDetailsActivity;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsFragment;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.equipment.WOEquipment;

import java.util.List;

/**
 * Calls method that prompt the end-user to update WO after equipment editing is done.
 * If it's only single equipment associated with the WO - just call the <code>_promptTransactionAction</code>.
 */
public class AfterEquipmentUpdatedAction implements CompoundNavigation {
    private final StorageId _woId;
    /**
     * True for the two constructors without a prompt; it makes even a single remaining item open
     * the list.
     */
    private final boolean _isDeleteScenario;
    private final ParcelableDelegatedUIAction<MibetroUiContext> _promptTransactionAction;
    private final boolean _isDisplayWarning;

    /**
     * Edit scenario: the prompt runs directly or is passed to the list, and no warning is shown.
     */
    public AfterEquipmentUpdatedAction(StorageId woId, ParcelableDelegatedUIAction<MibetroUiContext> promptTransactionAction) {
        this(woId, false, promptTransactionAction, false);
    }

    /**
     * Delete scenario with no prompt and no warning.
     */
    public AfterEquipmentUpdatedAction(StorageId woId) {
        this(woId, true, null, false);
    }

    /**
     * Delete scenario; isDisplayWarning is forwarded to the equipment list.
     */
    public AfterEquipmentUpdatedAction(StorageId woId, boolean isDisplayWarning) {
        this(woId, true, null, isDisplayWarning);
    }

    private AfterEquipmentUpdatedAction(StorageId woId, boolean isDeleteScenario,
                                        ParcelableDelegatedUIAction<MibetroUiContext> promptTransactionAction, boolean isDisplayWarning) {
        _woId = woId;
        _isDeleteScenario = isDeleteScenario;
        _promptTransactionAction = promptTransactionAction;
        _isDisplayWarning = isDisplayWarning;
    }

    /**
     * Fields are read in the order writeToParcel writes them; the prompt is null in the delete
     * scenarios.
     */
    private AfterEquipmentUpdatedAction(ParcelReader parcelReader) {
        _woId = (StorageId) parcelReader.readSerializable();
        _isDeleteScenario = parcelReader.readBool();
        _promptTransactionAction = (ParcelableDelegatedUIAction<MibetroUiContext>) parcelReader.readMibetroParcelable();
        _isDisplayWarning = parcelReader.readBool();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        parcelWriter.writeSerializable(_woId);
        parcelWriter.writeBool(_isDeleteScenario);
        parcelWriter.writeMibetroParcelable(_promptTransactionAction);
        parcelWriter.writeBool(_isDisplayWarning);
    }

    @Override
    public boolean isTargetUiContext(MibetroUiContext targetContext) {
        return targetContext instanceof WoDetailsFragment ||
                targetContext instanceof LegacyWoDetailsActivity ||
                targetContext instanceof CompleteWOActivity;
    }

    @Override
    public NavigationKind doForwardNavigation(MibetroUiContext targetContext) {
        WorkOrder wo = targetContext.getMibetroContext().getWorkOrderManager().getAnyWoByStorageId(_woId);
        List<WOEquipment> equipmentList = wo.getNonDeletedEquipments();

        // For example, an edit that leaves one item shows the prompt and stays on the screen. A
        // delete that leaves one item skips this branch and opens the list, because the size is
        // above zero.
        if (equipmentList.size() == 1 && !_isDeleteScenario) {
            DelegatedUIAction<MibetroUiContext> action = _promptTransactionAction;
            if (action != null) {
                action.showUI(targetContext);
            }
            return NavigationKind.NoNavigation;
        } else if (equipmentList.size() > 0) {
            // The sub type's failure code setting is forwarded to the equipment list.
            SubType subType = targetContext.getMibetroContext().getStaticData().getSubTypeOrUnknown(wo.getSubTypeId());
            EquipmentNavigationHelper.navigateToEquipmentList(targetContext, _woId, false,
                    false, _promptTransactionAction, subType.isFailureCodeOn(), _isDisplayWarning);
            return NavigationKind.ForwardNavigationDone;

        }
        // No equipment is left, so there is nothing to navigate to.
        return NavigationKind.NoNavigation;
    }
}
