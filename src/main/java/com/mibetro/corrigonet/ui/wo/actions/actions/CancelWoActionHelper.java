/*
 * Cancel helper that stops with a warning when the activity's work order has been sent to the
 * provider; otherwise it runs the inherited reason flow.
 */
package com.mibetro.corrigonet.ui.wo.actions.actions;

import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;
import com.mibetro.corrigonet.wo.WorkOrder;

public class CancelWoActionHelper<ActivityT extends MibetroUiContext & WorkOrderUiContext> extends ReasonWoActionHelper<ActivityT> {

    public CancelWoActionHelper(ActivityT activity, ReasonWoActionDataHolder actionDataHolder) {
        super(activity, actionDataHolder);
    }

    @Override
    public void startAction() {
        WorkOrder workOrder = getActivity().getExistingWorkOrder();
        // Checked before super.startAction, so a work order sent to the provider never reaches the
        // reason step; getExistingWorkOrder must return a work order here.
        if (workOrder.isSentToProvider()){
            getActivity().warning(2131821814);
            return;
        }
        super.startAction();
    }

}
