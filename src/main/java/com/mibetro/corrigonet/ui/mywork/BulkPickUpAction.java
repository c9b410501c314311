/*
 * Finishes a bulk pick-up in the default work-order list: it leaves select mode, forces a reload
 * and reports how many of the selected orders were picked up.
 */
package com.mibetro.corrigonet.ui.mywork;

import com.mibetro.common.localization.LS;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.core.LoadMode;

import java.util.List;

public class BulkPickUpAction extends BulkPickUpBaseAction<DefaultWOListActivity> {
    public BulkPickUpAction(List<StorageId> woIds) {
        super(woIds);
    }

    @Override
    public void handleProcessResult(Integer result, DefaultWOListActivity activity, List<StorageId> woIds) {
        activity.getUIDataHolder().disableInSelectMode();
        activity.loadDataAndUpdateUI(LoadMode.FORCED);
        int totalCount = woIds.size();

        LS message = LS.fromResId(2131820713, LS.formatInteger(result.intValue()), LS.formatInteger(totalCount));
        // If every order was picked up, the user gets an alert with a title. Any shortfall gives a
        // warning instead, e.g. 3 of 5 when two orders were not NEW or were refused by the server.
        if (result.intValue() == totalCount) {
            activity.alert(LS.fromResId(2131820847), message);
        } else {
            activity.warning(message);
        }
    }
}
