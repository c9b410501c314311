/*
 * Shows the appointment step of a work-order wizard as an edit screen. show puts the wizard data
 * and the current step into the intent, and init reads the step back. DataHolder.createDataHolder
 * takes the appointment to edit from that wizard data. save passes the edited appointment to the
 * step's handleResult on a background task. The data source loads nothing, because everything the
 * screen edits travels in the intent.
 */
package com.mibetro.corrigonet.ui.newwo;

import android.content.Intent;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.WoDataHolder;
import com.mibetro.corrigonet.ui.wo.BaseAppointmentActivity;

public class AppointmentActivity extends BaseAppointmentActivity<AppointmentActivity.DataHolder, AppointmentActivity.DataSource> {
    private static final String INTENT_WIZARD_DATA = "wizardData";
    private static final String INTENT_WIZARD_STEP = "wizardStep";
    /**
     * Read back from the intent in init. save and getCommunityId both call through it, so they
     * need init to have run first.
     */
    private AbstractStep<WoDataHolder, ApptDataHolder> _wizardStep;

    public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<ApptDataHolder> {
        public DataHolder(){
        }

        public DataHolder(final WarrantyActivity.DataHolder copyFrom){
            super(copyFrom);
        }

        @Override
        public ApptDataHolder createDataHolder(final MibetroContext mibetroContext, final Intent intentParameters){
            // Reads the wizard data that show stored under INTENT_WIZARD_DATA and edits the
            // appointment it holds. Without that extra the screen has nothing to edit.
            return ((WoDataHolder) IntentHelper.getParcelableExtra(intentParameters, INTENT_WIZARD_DATA)).getAppt();
        }
    }

    public static class DataSource extends EmptyDataSource<DataHolder>{
        public DataSource() {
        }

        public DataSource(final ParcelReader copyFrom) {
            super(copyFrom);
        }

        @Override
        public DataHolder createEmptyDataHolder(){
            return new DataHolder();
        }

    }

    /**
     * Both extras are required: createDataHolder reads the wizard data and init reads the step.
     */
    public static void show(final MibetroUiContext context, final WoDataHolder wizardDataHolder
            , final AbstractStep<WoDataHolder, ApptDataHolder> wizardStep){
        final Intent intent = context.createIntent(AppointmentActivity.class);
        IntentHelper.putExtra(intent, INTENT_WIZARD_DATA, wizardDataHolder);
        IntentHelper.putExtra(intent, INTENT_WIZARD_STEP, wizardStep);
        context.startActivity(intent);
    }

    @Override
    public void init(final Intent intentParameters) {
        super.init(intentParameters);
        // The extra comes back untyped, so a raw cast restores the generic step type.
        _wizardStep = (AbstractStep) IntentHelper.getParcelableExtra(intentParameters, INTENT_WIZARD_STEP);
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(2131820943);
    }

    @Override
    public void save(final ApptDataHolder dataHolder) {
        // handleResult runs on the background job, and the DelegatedUIAction it returns is handed
        // back to the task. The third argument is always false here.
        executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext dataSourceLoadingContext) throws Exception {
                return _wizardStep.handleResult(dataSourceLoadingContext, dataHolder, false);
            }
        });
    }

    @Override
    public int getCommunityId() {
        // The community comes from the wizard data the step carries, not from the edited
        // appointment.
        return _wizardStep.getWizardData().getCommunityId();
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        // An empty source is enough, since the appointment is read from the intent through
        // DataHolder.
        return new DataSource();
    }
}
