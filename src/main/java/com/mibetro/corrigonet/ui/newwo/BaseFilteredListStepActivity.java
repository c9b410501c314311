/*
 * Base for filtered list screens that act on behalf of a wizard step. The step is read from the
 * Intent under "wizardStep" in init. From then on it supplies the title, the extra menu entries
 * and the data source. A clicked item goes back to the step's handleResult inside a background
 * task, which returns the UI action to run next. Because every override reads the step, init must
 * run before them.
 */
package com.mibetro.corrigonet.ui.newwo;

import android.content.Intent;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.FilteredListDataSource;
import com.mibetro.common.ui.datasources.list.ListDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStepWithListDataSource;

public abstract class BaseFilteredListStepActivity<ResultT extends MibetroParcelable, WizardDataT extends MibetroParcelable, DataSourceT extends FilteredListDataSource<ResultT, DataHolderT>, DataHolderT extends ListDataHolder<ResultT>>
        extends BaseFilteredListActivity<ResultT, DataSourceT, DataHolderT> {
    protected static final String INTENT_WIZARD_STEP = "wizardStep";

    /**
     * Null until init restores it from the Intent; its type parameters must match the activity's
     * own so that getDataSource can return DataSourceT.
     */
    protected AbstractStepWithListDataSource<DataSourceT, DataHolderT, WizardDataT, ResultT> _wizardStep;

    public BaseFilteredListStepActivity() {
    }

    public BaseFilteredListStepActivity(int mainLayoutResId) {
        super(mainLayoutResId);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        _wizardStep = IntentHelper.<AbstractStepWithListDataSource<DataSourceT, DataHolderT, WizardDataT, ResultT>>getParcelableExtra(intent, INTENT_WIZARD_STEP);
    }

    @Override
    public TitleProvider<? super DataHolderT> getTitleProvider() {
        return _wizardStep.getTitleProvider();
    }

    /**
     * Reports filtersChanged as false, so the step is never told from here that filters changed.
     */
    @Override
    public void onClick(final ResultT listItem, int position) {
        executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext context) throws Exception {
                return _wizardStep.handleResult(context, listItem, false);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder builder) {
        // The base menu entries are added first, and the step's own entries follow them.
        super.onCreateOptionsMenu(builder);
        _wizardStep.onCreateOptionsMenu(builder);
    }

    @Override
    public DataSourceT createDataSource(Intent intent) {
        // The data source is the step's own instance rather than one built from the Intent
        // argument, which is ignored.
        return _wizardStep.<DataSourceT>getDataSource();
    }

}
