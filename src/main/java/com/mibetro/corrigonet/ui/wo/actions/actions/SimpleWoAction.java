/*
 * Runs a work-order action that needs no extra input. It calls the matching action-service method
 * with the work order's storage id, then returns a UI action that navigates back to the work
 * order's details or the list. The service call happens inside explicitlyExecuteAction, while the
 * navigation is deferred to the returned DelegatedUIAction.
 */
package com.mibetro.corrigonet.ui.wo.actions.actions;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.action.ActionService;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.corrigonet.wo.WorkOrder;

public class SimpleWoAction extends BaseWoAction {
    public SimpleWoAction(BaseWoActionDataHolder dataHolder) {
        super(dataHolder);
    }

    public SimpleWoAction(ParcelReader reader) {
        super(reader);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> explicitlyExecuteAction(MibetroUiContext activity, WorkOrder wo) throws Exception {
        ActionService actionService = createActionService(activity.getMibetroContext());
        StorageId woId = wo.getStorageId();
        // Only CHECK_IN, CHECK_OUT, PICKUP, PAUSE and CLEAR_FLAG map to a service call. Any other
        // action hits default, calls nothing, and still gets the navigation below.
        switch (getAction()) {
            case CHECK_IN:
                actionService.checkIn(woId);
                break;
            case CHECK_OUT:
                actionService.checkOut(woId);
                break;
            case PICKUP:
                actionService.pickup(woId);
                break;
            case PAUSE:
                actionService.pause(woId);
                break;
            case CLEAR_FLAG:
                actionService.clearFlag(woId, 0);
                break;
            default:
                break;
        }
        // Reached only when no service call threw, since an exception propagates out of this
        // method before any navigation is returned.
        return new DelegatedUIAction<MibetroUiContext>() {
            public void showUI(MibetroUiContext ctx) {
                ctx.applyCompoundNavigation(WoDetailsActivity.createBackToWoDetailsOrListNavigation());
            }
        };
    }
}
