/*
 * Launches the find-asset wizard from a background task. onAction hands the context a
 * DelegatedUIActionAsyncTask, and its makeBackgroundJob returns the action that
 * FindAssetWizard.startWizard builds from the task's loading context.
 */
package com.mibetro.corrigonet.ui.mywork.swipeactions;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.ui.asset.find.FindAssetWizard;

public class FindAssetActivityAction extends SimpleActivityAction<MibetroUiContext> {
    public FindAssetActivityAction() {
        super();
    }

    public FindAssetActivityAction(ParcelReader reader) {
        super(reader);
    }

    @Override
    public void onAction(MibetroUiContext context) {
        // Nothing is shown here directly; whatever the wizard displays comes from the
        // DelegatedUIAction returned below.
        context.executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext backgroundJobContext) throws Exception {
                return FindAssetWizard.startWizard(backgroundJobContext);
            }
        });
    }
}
