/*
 * Tech assignment screen that adds the chosen tech as a secondary assignee of the work order. It
 * extends the shared techs screen, shows the current primary assignee above the list and reports
 * itself as a secondary assignment. On assign it sends an update message online in a background
 * task and then finishes with OK.
 */
package com.mibetro.corrigonet.ui.wo.assignment;

import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.controls.LinearListView;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueLayout;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.data.Operation;
import com.mibetro.corrigonet.wo.Tech;
import com.mibetro.enterprise.R;

public class WOAddSecondaryAssigneeActivity extends BaseWOAssignTechsActivity {
    private HorizontalLabelValueLayout _primaryAssignee;

    @Override
    public void createUI() {
        super.createUI();
        this._primaryAssignee = (HorizontalLabelValueLayout) findViewById(R.id.wo_assign_list_primary_assignee);
    }

    @Override
    public void onFillUI(final EmployeeListDataHolder dataHolder) {
        super.onFillUI(dataHolder);
        // 0 is View.VISIBLE, so the primary assignee row is shown on this screen.
        this._primaryAssignee.setVisibility(0);
        this._primaryAssignee.setLabel(2131820782);
        this._primaryAssignee.setValue(dataHolder.getWorkOrder().getEmployeeName());
        ((LinearListView) findViewById(R.id.wo_assign_list_primary_assignee_container)).setSupportShowDividers(4);
    }

    @Override
    public boolean isSecondaryAssignment() {
        return true;
    }

    @Override
    public void assign(final Tech tech, boolean isAssignedTech, String startDate) {
        // The message carries the work order's server id and concurrency id together with the
        // tech's server id and Operation.INSERT. handleResult finishes with OK after the
        // background job.
        executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
            @Override
            public void makeBackgroundJobImpl() throws Exception {
                getContext().getMessageManager().sendMessageOnline(new UpdateSecondaryAssigneeMessage(((EmployeeListDataHolder) WOAddSecondaryAssigneeActivity.this.getDataHolder()).getWorkOrder().getServerId(), ((EmployeeListDataHolder) WOAddSecondaryAssigneeActivity.this.getDataHolder()).getWorkOrder().getConcurrencyId(), tech.getServerId(), Operation.INSERT));
            }

            @Override
            public void handleResult(MibetroUiContext context) {
                context.finishWithOk();
            }
        });
    }
}
