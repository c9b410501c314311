/*
 * Opens labor cost editing for explicit work order and labor cost ids, reusing time card data
 * supplied by the caller.
 */
package com.mibetro.corrigonet.ui.timecard;

import com.mibetro.corrigonet.ui.wo.costs.TimeCardItemData;
import com.mibetro.corrigonet.wo.WOLaborCost;

import java.util.Objects;

public class ShowEditLaborFromTimeCardWoLaborListAction extends BaseShowEditLaborAction {
    private final TimeCardItemData _timeCardItemData;

    public ShowEditLaborFromTimeCardWoLaborListAction(int woId, int laborCostId, TimeCardItemData timeCardItemData) {
        super(woId, laborCostId);
        _timeCardItemData = timeCardItemData;
    }

    @Override
    public TimeCardItemData getTimeCardItemData(WOLaborCost woLaborCost) {
        // Ignores the labor cost argument and throws NullPointerException if the caller passed
        // null data.
        return Objects.requireNonNull(_timeCardItemData);
    }
}
