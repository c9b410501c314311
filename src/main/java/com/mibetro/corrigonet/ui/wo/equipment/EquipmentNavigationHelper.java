/*
 * Static helpers that route the user to the equipment screens of a work order, packing the work
 * order id, historical-view and read-only flags into each Intent. A single equipment opens one of
 * two screens depending on whether it is known. The two list screens get the extra flags they
 * read.
 */
package com.mibetro.corrigonet.ui.wo.equipment;

import android.content.Intent;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.delegatedactions.ParcelableDelegatedUIAction;
import com.mibetro.corrigonet.ui.asset.AssetDetailsVersionHelper;
import com.mibetro.corrigonet.wo.equipment.WOEquipment;

public class EquipmentNavigationHelper {
    /**
     * Package-visible so that other classes in this package can read the same key.
     */
    static final String INTENT_IS_FAILURE_CODE_ON = "isFailureCodeOn";

    public static void navigateToEquipment(MibetroUiContext context, StorageId woId, WOEquipment equipment,
                                           boolean isHistoricalView, boolean isWoViewOnly) {
        // Known equipment opens the asset details screen. Any other equipment opens the note
        // editor, with a SimpleEditEquipmentHandler that saves back to the entry identified by the
        // work order id and equipment storage id.
        if (equipment.isKnown())
            AssetDetailsVersionHelper.showEquipmentDetails(context, woId, equipment, isHistoricalView, isWoViewOnly);
        else
            EquipmentNoteActivity.show(context, new EquipmentDataHolder(equipment),
                    new SimpleEditEquipmentHandler(woId, equipment.getStorageId()), isHistoricalView, isWoViewOnly);
    }

    public static void navigateToEquipmentList(MibetroUiContext context, StorageId woId, boolean isHistoricalView, boolean isWoViewOnly,
                                               ParcelableDelegatedUIAction forwardNavigation, boolean isFailureCodeOn,
                                               boolean displayWarning) {
        Intent intent = context.createIntent(WOEquipmentsActivity.class);
        IntentHelper.putWoId(intent, woId);
        IntentHelper.putHistoricalView(intent, isHistoricalView);
        IntentHelper.putReadOnly(intent, isWoViewOnly);
        // The forward-navigation action is passed on as a parcelable for the list screen to run
        // later.
        IntentHelper.putExtra(intent, "forwardNavigation", forwardNavigation);
        intent.putExtra(INTENT_IS_FAILURE_CODE_ON, isFailureCodeOn);
        intent.putExtra("displayWarning", displayWarning);
        context.startActivity(intent);
    }

    /**
     * The online list is always opened as non-historical and editable, whatever the caller's
     * state, since it is used to assign new equipment.
     */
    public static void navigateToOnlineEquipmentList(MibetroUiContext context, StorageId woId, boolean isDisplayFailureCode, boolean isDisplayWarning) {
        Intent intent = context.createIntent(EquipmentOnlineListActivity.class);
        IntentHelper.putWoId(intent, woId);
        IntentHelper.putHistoricalView(intent, false);
        IntentHelper.putReadOnly(intent, false);
        intent.putExtra("isDisplayFailureCode", isDisplayFailureCode);
        intent.putExtra("isDisplayWarning", isDisplayWarning);
        context.startActivity(intent);
    }

}
