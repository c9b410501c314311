/*
 * Launches the find-customer wizard through a background task. onAction passes the context a
 * DelegatedUIActionAsyncTask, and its makeBackgroundJob returns whatever
 * FindCustomerWizard.startWizard builds from the task's loading context.
 */
package com.mibetro.corrigonet.ui.mywork.swipeactions;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.ui.customer.FindCustomerWizard;

public class FindCustomerActivityAction extends SimpleActivityAction<MibetroUiContext> {
    public FindCustomerActivityAction() {
        super();
    }

    public FindCustomerActivityAction(ParcelReader reader) {
        super(reader);
    }

    @Override
    public void onAction(MibetroUiContext context) {
        context.executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext dsContext) throws Exception {
                // Only the loading context is passed here; the calling activity's class is not,
                // unlike the calls to CreateWoWizard and ReceiveWizard.
                return FindCustomerWizard.startWizard(dsContext);
            }
        });
    }
}
