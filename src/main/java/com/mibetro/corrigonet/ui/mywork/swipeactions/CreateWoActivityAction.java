/*
 * Starts the create-work-order wizard behind a clock-in check. The class returns true from
 * isClockInCheckRequired and puts its work in onActionImpl, leaving onAction to the
 * ClockInCheckAction base. The wizard is started from a background task, and that task receives
 * the activity's class.
 */
package com.mibetro.corrigonet.ui.mywork.swipeactions;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.CreateWoWizard;
import com.mibetro.corrigonet.ui.timecard.ClockInCheckAction;

public class CreateWoActivityAction<ActivityT extends MibetroUiContext> extends ClockInCheckAction<ActivityT> {
    public CreateWoActivityAction() {
        super();
    }

    private CreateWoActivityAction(ParcelReader reader) {
        super(reader);
    }

    @Override
    public void onActionImpl(final ActivityT activity) {
        activity.executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext backgroundJobContext) throws Exception {
                return CreateWoWizard.startWizard(activity.getClass(), backgroundJobContext);
            }
        });
    }

    @Override
    public boolean isClockInCheckRequired() {
        return true;
    }
}
