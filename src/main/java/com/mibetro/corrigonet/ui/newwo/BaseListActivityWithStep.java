/*
 * Base for unfiltered list screens driven by a wizard step. init restores the step from the Intent
 * under the public key "wizardStep", so other code can build the launching Intent. After that, the
 * step supplies the title, the menu additions and the data source. A clicked item is sent to the
 * step's handleResult in a background task, and the action it returns is run next. init must run
 * before the other overrides, since all of them read the step.
 */
package com.mibetro.corrigonet.ui.newwo;

import android.content.Intent;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.ListDataHolder;
import com.mibetro.common.ui.datasources.list.ListDataSource;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStepWithListDataSource;

public abstract class BaseListActivityWithStep<ResultT extends MibetroParcelable,
        WizardDataT extends MibetroParcelable,
        DataSourceT extends ListDataSource<ResultT, DataHolderT>,
        DataHolderT extends ListDataHolder<ResultT>>
        extends BaseListActivity<ResultT, DataSourceT, DataHolderT> {

    public static final String INTENT_WIZARD_STEP = "wizardStep";

    /**
     * Null until init has run; its type parameters tie the step's data source and holder to the
     * ones this activity lists.
     */
    protected AbstractStepWithListDataSource<DataSourceT, DataHolderT, WizardDataT, ResultT> _wizardStep;

    @Override
    public void init(Intent intent) {
        super.init(intent);
        _wizardStep = IntentHelper.<AbstractStepWithListDataSource<DataSourceT, DataHolderT, WizardDataT, ResultT>>getParcelableExtra(intent, INTENT_WIZARD_STEP);
    }

    @Override
    public TitleProvider<? super DataHolderT> getTitleProvider() {
        return _wizardStep.getTitleProvider();
    }

    @Override
    public void onClick(final ResultT listItem, int position) {
        // filtersChanged is always passed as false, because this unfiltered list has no filters to
        // change.
        executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext context) throws Exception {
                return _wizardStep.handleResult(context, listItem, false);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder builder) {
        super.onCreateOptionsMenu(builder);
        _wizardStep.onCreateOptionsMenu(builder);
    }

    @Override
    public DataSourceT createDataSource(Intent intent) {
        // The Intent argument is not used; the step's own data source is returned.
        return _wizardStep.<DataSourceT>getDataSource();
    }
}
