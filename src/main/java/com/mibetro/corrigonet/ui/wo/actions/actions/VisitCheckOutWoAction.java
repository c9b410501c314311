/*
 * Performs the visit check-out. It calls the action service with the work order and the comment
 * stored in the data holder, then returns a UI step that builds a helper for the activity it is
 * shown on and passes the check-out result to onExecuteActionCompleted.
 */
package com.mibetro.corrigonet.ui.wo.actions.actions;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.wo.WorkOrder;

public class VisitCheckOutWoAction extends BaseWoAction {

    public VisitCheckOutWoAction(BaseWoActionDataHolder actionDataHolder) {
        super(actionDataHolder);
    }

    public VisitCheckOutWoAction(ParcelReader parcel) {
        super(parcel);
    }


    @Override
    public DelegatedUIAction<MibetroUiContext> explicitlyExecuteAction(final MibetroUiContext activity, final WorkOrder wo) throws Exception {
        // This cast requires the holder supplied to the constructor or read from the parcel to be
        // a VisitCheckOutWoActionDataHolder; any other holder throws ClassCastException here.
        final VisitCheckOutWoActionDataHolder actionDataHolder = (VisitCheckOutWoActionDataHolder) getActionDataHolder();
        final VisitCheckInOutResult executeActionResult = createActionService(activity.getMibetroContext())
                    .visitCheckOut(wo, actionDataHolder.getComment());

        return new DelegatedUIAction<MibetroUiContext>(){

            @Override
            public void showUI(MibetroUiContext activity) {
                actionDataHolder.createHelper(activity).onExecuteActionCompleted(executeActionResult);
            }
        };
    }


}
