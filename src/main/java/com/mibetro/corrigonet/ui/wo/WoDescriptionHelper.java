/*
 * Builds display text for work orders and their items. A work order with exactly one item is
 * described by that item. Any other count, including zero, uses a resource string formatted with
 * the specialty's display name. Item text is built from the parts listed in the workflow settings,
 * in their listed order, joined with a colon. Empty parts are skipped, and a resource string is
 * used when nothing is left.
 */
package com.mibetro.corrigonet.ui.wo;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.staticdata.WOItemDescriptionCfgItem;
import com.mibetro.corrigonet.wo.WorkOrder;

public class WoDescriptionHelper {
    public static String getWoDescription(BaseContext context, WorkOrder wo) {
        String description;
        // Zero items also takes the else branch, so getFirstItem is called only when an item
        // exists.
        if (wo.getItems().size() == 1) {
            // The first item is passed as WoItemDescriptionData, so it supplies the four parts
            // through that interface.
            description = getWoItemDescription(context, wo.getFirstItem());
        }
        else {
            description = context.getStringFromResId(2131822293,
                    context.getStaticData().getSpecialtyDisplayableName(wo.getSpecialtyId()));
        }

        return description;
    }

    public static String getWoItemDescription(BaseContext context, WoItemDescriptionData woItemDescriptionData) {
        WOItemDescriptionCfgItem [] descriptionCfg = context.getWorkflowSettings().getWoItemDescriptionCfg();

        StringBuilder sb = new StringBuilder();

        // Example: with config ASSET_NAME, TASK_NAME, COMMENTS, asset name "Pump", an empty task
        // and comments "Leak", the result is "Pump:Leak". A delimiter is added only when text is
        // already in the builder, so there is never a leading or doubled colon.
        for (int i = 0; i < descriptionCfg.length; i++) {
            String part = getPart(woItemDescriptionData, descriptionCfg[i]);
            if (StringTools.isEmpty(part)) continue;
            if (sb.length() != 0) {
                sb.append(WO_ITEM_DESCRIPTION_CHUNKS_DELIMITER);
            }
            sb.append(part);
        }

        // Reached when the config array is empty or every configured part is null or empty.
        if (sb.length() == 0) {
            return LS.fromResId(2131820905).toString(context.getAndroidContext());
        }

        return sb.toString();
    }

    private static String getPart(WoItemDescriptionData woItemDescriptionData, WOItemDescriptionCfgItem cfgItem) {
        switch (cfgItem) {
            case ASSET_PATH:
                return woItemDescriptionData.getAssetPath();
            case ASSET_NAME:
                return woItemDescriptionData.getAssetName();
            case TASK_NAME:
                return woItemDescriptionData.getTaskName();
            case COMMENTS:
                return woItemDescriptionData.getComments();
            default:
                // Any enum constant without a case here throws instead of being skipped silently.
                throw new IllegalStateException("Unknown enum value " + cfgItem);
        }
    }

    private static final String WO_ITEM_DESCRIPTION_CHUNKS_DELIMITER = ":";

    public interface WoItemDescriptionData {
        String getAssetPath();
        String getAssetName();
        String getTaskName();
        String getComments();
    }
}
