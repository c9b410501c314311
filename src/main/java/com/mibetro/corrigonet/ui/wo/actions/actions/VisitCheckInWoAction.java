/*
 * Performs a visit check-in through the action service. Once the UI step runs, it hands the
 * resulting VisitCheckInOutResult to a newly created check-in helper.
 */
package com.mibetro.corrigonet.ui.wo.actions.actions;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.wo.WorkOrder;

public class VisitCheckInWoAction extends BaseWoAction {
    public VisitCheckInWoAction(BaseWoActionDataHolder dataHolder) {
        super(dataHolder);
    }

    public VisitCheckInWoAction(ParcelReader reader) {
        super(reader);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> explicitlyExecuteAction(MibetroUiContext activity, WorkOrder wo) throws Exception {
        // The service call runs here, in the action's execution. Its result is only captured for
        // the returned UI action, which is why the variable is final.
        final VisitCheckInOutResult visitCheckInOutResult = createActionService(activity.getMibetroContext()).visitCheckIn(wo);
        return new DelegatedUIAction<MibetroUiContext>() {
            // Requires the data holder to be a VisitCheckInWoActionDataHolder. Any other holder
            // type would throw ClassCastException when showUI runs.
            @Override
            public void showUI(MibetroUiContext activity) {
                ((VisitCheckInWoActionDataHolder) getActionDataHolder()).createHelper(activity).onExecuteActionCompleted(visitCheckInOutResult);
            }
        };
    }
}
