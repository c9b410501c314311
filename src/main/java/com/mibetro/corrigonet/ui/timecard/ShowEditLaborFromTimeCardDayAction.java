/*
 * Opens labor cost editing for the work order and labor cost ids that a time card item carries,
 * keeping the item for a sync check.
 */
package com.mibetro.corrigonet.ui.timecard;

import com.mibetro.corrigonet.timecard.TimeCardItem;
import com.mibetro.corrigonet.timecard.WoLaborSyncCheckHelper;
import com.mibetro.corrigonet.ui.wo.costs.TimeCardItemData;
import com.mibetro.corrigonet.wo.WOLaborCost;

public class ShowEditLaborFromTimeCardDayAction extends BaseShowEditLaborAction {
    private final TimeCardItem _timeCardItem;

    public ShowEditLaborFromTimeCardDayAction(TimeCardItem item) {
        super(item.getWoId(), item.getWoLaborCostId());
        _timeCardItem = item;
    }

    @Override
    public TimeCardItemData getTimeCardItemData(WOLaborCost woLaborCost) {
        // Passes true together with the sync check between the given labor cost and the item
        // captured at construction.
        return new TimeCardItemData(true, WoLaborSyncCheckHelper.isSynced(woLaborCost, _timeCardItem));
    }
}
