/*
 * Lists procedure exceptions as flag reasons for one procedure step and saves the tapped reason as
 * that step's flag. show puts the step id into the intent, init reads it back into _stepId, and
 * onClick hands it with the chosen reason's server id to the work order manager in a SAVE
 * background task. Once that task's result is handled, the activity finishes with an OK result.
 */
package com.mibetro.corrigonet.ui.wo.procedure;

import android.content.Intent;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.BaseStaticDataListDataSource;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.staticdata.ProcedureException;

public class WoProcedureFlagReasonsListActivity extends BaseFilteredListActivity<ProcedureException,
        WoProcedureFlagReasonsListActivity.DataSource, NonParcelableListDataHolder<ProcedureException>> {

    /**
     * The same key is written by show and read by init, so the two must stay in step.
     */
    private static final String INTENT_PROCEDURE_STEP_ID = "stepId";
    private int _stepId;

    public static void show(MibetroUiContext context, int stepId) {
        Intent intent = context.createIntent(WoProcedureFlagReasonsListActivity.class);
        intent.putExtra(INTENT_PROCEDURE_STEP_ID, stepId);
        context.startActivity(intent);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        // If the extra is missing this falls back to 0, and that value is then passed unchanged to
        // updateProcedureStepFlag.
        _stepId = intent.getIntExtra(INTENT_PROCEDURE_STEP_ID, 0);
    }

    @Override
    public void onClick(final ProcedureException procedureException, int position) {
        // The flag update runs in the background job, and handleResult ends the activity with OK
        // after that job's result comes back.
        executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
            @Override
            public void makeBackgroundJobImpl() throws Exception {
                getContext().getWorkOrderManager().updateProcedureStepFlag(_stepId, procedureException.getServerId());
            }

            @Override
            public void handleResult(MibetroUiContext context) {
                context.finishWithOk();
            }
        });
    }

    @Override
    public DataSource createDataSource(final Intent intent) {
        return new DataSource(intent);
    }

    @Override
    public TitleProvider<? super NonParcelableListDataHolder<ProcedureException>> getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.flag_reasons);
    }

    /**
     * Supplies the ProcedureException static data as the list; the public constructor ignores the
     * intent entirely.
     */
    public static class DataSource extends BaseStaticDataListDataSource<ProcedureException, NonParcelableListDataHolder<ProcedureException>> {
        public DataSource(Intent ignore) {
            super(ProcedureException.class, null);
        }

        private DataSource(ParcelReader parcelReader) {
            super(parcelReader);
        }

        /**
         * Holders are not parcelable, so each new holder starts empty.
         */
        @Override
        public NonParcelableListDataHolder<ProcedureException> createEmptyDataHolder() {
            return new NonParcelableListDataHolder<>();
        }
    }
}
