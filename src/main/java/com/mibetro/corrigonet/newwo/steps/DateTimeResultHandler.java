/*
 * Passes a date-time picked in an activity back into a wizard step. The Long result is wrapped in
 * a DateTimeParcelableWrapper. It is then handed to the step's handleResult inside a background
 * task run by the activity. The wrapped step is parceled with the handler, so it can be restored
 * along with it.
 */
package com.mibetro.corrigonet.newwo.steps;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.activities.edit.SimpleResultHandler;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;

public class DateTimeResultHandler  extends SimpleResultHandler<Long> {

    private final AbstractStep<?, DateTimeParcelableWrapper> _wizardStep;

    public DateTimeResultHandler(AbstractStep<?, DateTimeParcelableWrapper> wizardStep) {
        _wizardStep = wizardStep;
    }

    private DateTimeResultHandler(ParcelReader reader) {
        // Restores the step from the one parcelable written by writeToParcel; the raw cast gives
        // back the step typed for DateTimeParcelableWrapper results.
        _wizardStep = (AbstractStep) reader.readMibetroParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        writer.writeMibetroParcelable(_wizardStep);
    }

    @Override
    public void handleResult(BaseActivity activity, final Long result) {
        activity.executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext loader) throws Exception {
                // Runs in the background task with the loader it supplies; the change flag is
                // always false here.
                return _wizardStep.handleResult(loader, new DateTimeParcelableWrapper(result), false);
            }
        });
    }
}
