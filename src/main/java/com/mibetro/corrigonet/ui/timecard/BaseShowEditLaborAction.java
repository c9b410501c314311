/*
 * Opens the labor-cost editor for a time-card work-order labor line, identified by server ids. If
 * the labor cost is not loaded yet, it loads the work order in a background task and then calls
 * onAction again to open the editor. It warns instead when the cost is still missing after the
 * load, or when the work order's costs are read only. Subclasses supply the time-card item data
 * passed to the editor.
 */
package com.mibetro.corrigonet.ui.timecard;

import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceTask;
import com.mibetro.corrigonet.ui.wo.WODataSource;
import com.mibetro.corrigonet.ui.wo.costs.TimeCardItemData;
import com.mibetro.corrigonet.ui.wo.costs.WOLaborCostActivity;
import com.mibetro.corrigonet.wo.WOLaborCost;

public abstract class BaseShowEditLaborAction implements ActivityAction<MibetroUiContext> {
    private final int _woServerId;
    private final int _laborCostServerId;

    public BaseShowEditLaborAction(int woServerId, int laborCostServerId) {
        this._woServerId = woServerId;
        this._laborCostServerId = laborCostServerId;
    }

    @Override
    public final void onAction(MibetroUiContext context) {
        WOLaborCost workOrderLaborCost = context.getMibetroContext()
                                                     .getWorkOrderManager().getWOChildByServerId(_laborCostServerId,
                                                                                                                       WOLaborCost.class);
        if (workOrderLaborCost == null) {
            // The second constructor argument is passed as true, and the work order is addressed
            // by its server id.
            context.executeTask(new DataSourceTask<MibetroUiContext, WODataSource>(new WODataSource(StorageId.fromServerId(_woServerId), false), true){
                @Override
                public void handleResult(WODataSource woDataSource, MibetroUiContext mibetroUiContext) {
                    WOLaborCost workOrderLaborCost = getContext().getWorkOrderManager().getWOChildByServerId(_laborCostServerId, WOLaborCost.class);
                    if (workOrderLaborCost == null) {
                        mibetroUiContext.warning(2131821759);
                        return;
                    }
                    if (getDataSource().getWorkOrder().isCostsReadOnly(getContext().getStaticData())) {
                        mibetroUiContext.warning(2131821774);
                        return;
                    }
                    // Re-entry depends on the load having made the cost visible to
                    // getWOChildByServerId. The null check above stops a repeated load when it has
                    // not.
                    BaseShowEditLaborAction.this.onAction(mibetroUiContext);
                }
            });
            return;
        }
        WOLaborCostActivity.showForTimeCardWoLabor(context, StorageId.fromServerId(_woServerId), workOrderLaborCost.getStorageId(),
                                                                   getTimeCardItemData(workOrderLaborCost));        
    }

    /**
     * Called with the non-null labor cost just found, to build the data the editor receives.
     */
    public abstract TimeCardItemData getTimeCardItemData(WOLaborCost workOrderLaborCost) ;


}
