/*
 * Starts a simple work-order action with no prompt by running SimpleWoAction inside an async task
 * on the activity. The service work happens in the task's background job, and the
 * DelegatedUIAction it returns carries the follow-up navigation.
 */
package com.mibetro.corrigonet.ui.wo.actions.actions;

import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;

public class SimpleWoActionHelper<ActivityT extends MibetroUiContext & WorkOrderUiContext> extends BaseWoActionHelper<ActivityT, SimpleWoActionHelper<ActivityT>, SimpleWoActionDataHolder<ActivityT>> {
    public SimpleWoActionHelper(ActivityT activity, SimpleWoActionDataHolder<ActivityT> actionDataHolder) {
        super(activity, actionDataHolder);
    }

    @Override
    public void startAction() {
        // There is no confirmation or input screen here, unlike the reason helper, so starting and
        // explicitly starting behave the same.
        explicitlyStartAction();
    }

    public final void explicitlyStartAction() {
        getActivity().executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext context) throws Exception {
                // Builds a new SimpleWoAction from the shared holder on each run. The work order
                // is read from the activity when the background job runs, not when the task is
                // created.
                return new SimpleWoAction(getActionDataHolder()).executeAction(getActivity(), getActivity().getExistingWorkOrder());
            }
        });
    }
}
