/*
 * Starts a transfer wizard from a background task, passing the current activity's class, the
 * task's loading context and false. MaterialsTransferInActivityAction has the same shape and
 * differs only by passing true as that last argument.
 */
package com.mibetro.corrigonet.ui.mywork.swipeactions;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.ui.materials.transaction.steps.TransferWizard;

public class MaterialsTransferOutActivityAction extends SimpleActivityAction<MibetroUiContext> {
    public MaterialsTransferOutActivityAction() {
        super();
    }

    public MaterialsTransferOutActivityAction(ParcelReader reader) {
        super(reader);
    }


    @Override
    public void onAction(final MibetroUiContext uiContext) {
        uiContext.executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext dataSourceContext) throws Exception {
                // The wizard receives the class of the current Mibetro activity.
                return TransferWizard.startWizard(uiContext.getMibetroActivity().getClass(), dataSourceContext, false);
            }
        });
    }
}
