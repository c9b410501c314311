/*
 * Static entry points that open AssetDetailsWithChartsActivity for an asset id. The AssetInfo and
 * equipment overloads reduce their argument to an asset id and forward it, together with an
 * optional work order storage id and a flag, to the private four-argument overload.
 */
package com.mibetro.corrigonet.ui.asset;

import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.ui.AssetInfo;
import com.mibetro.corrigonet.wo.equipment.WOEquipment;

public class AssetDetailsVersionHelper {

    public static void showAssetDetails(final MibetroUiContext context, final int id) {
        AssetDetailsWithChartsActivity.show(context, id);
    }

    private static void showAssetDetails(final MibetroUiContext context, final int id, final StorageId woId, final boolean showQuickUpdate) {
        AssetDetailsWithChartsActivity.show(context, id, woId, showQuickUpdate);
    }

    public static void showAssetDetails(final MibetroUiContext context, final AssetInfo assetInfo) {
        // No work order context: passes a null work order id and false.
        showAssetDetails(context, assetInfo, null, false);
    }

    public static void showAssetDetails(final MibetroUiContext context, final AssetInfo assetInfo, final StorageId woId, final boolean showQuickUpdate) {
        showAssetDetails(context, assetInfo.getAssetId(), woId, showQuickUpdate);
    }

    public static void showEquipmentDetails(final MibetroUiContext context, final StorageId woId, final WOEquipment equipment, final boolean showAddActions, final boolean showQuickUpdate) {
        // Forwards the equipment's asset id, the work order id and showAddActions to the private
        // overload.
        showAssetDetails(context, equipment.getAssetId(), woId, showAddActions);
    }
}
