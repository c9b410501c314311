/*
 * Opens a generic filtered-list screen for one wizard step whose list comes from a
 * FilteredListDataSource. The screen behaviour lives in BaseFilteredListStepActivity, and this
 * class adds only the static show entry point, which parcels the step into the launch intent.
 */
package com.mibetro.corrigonet.ui.newwo;

import android.content.Intent;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.list.FilteredListDataSource;
import com.mibetro.common.ui.datasources.list.ListDataHolder;
import com.mibetro.common.ui.datasources.list.ListDataSource;
import com.mibetro.corrigonet.newwo.AbstractStepWithListDataSource;

public final class SimpleFilteredListStepActivity<ResultT extends MibetroParcelable, WizardDataT extends MibetroParcelable, DataSourceT extends FilteredListDataSource<ResultT, DataHolderT>, DataHolderT extends ListDataHolder<ResultT>>
        extends BaseFilteredListStepActivity<ResultT, WizardDataT, DataSourceT, DataHolderT> {

    /**
     * The type bounds match the class's own, so only a step whose data source is a
     * FilteredListDataSource can be shown here.
     */
    public static <ResultT extends MibetroParcelable, WizardDataT extends MibetroParcelable, DataSourceT extends FilteredListDataSource<ResultT, DataHolderT>, DataHolderT extends ListDataHolder<ResultT>> void show(MibetroUiContext uiContext, AbstractStepWithListDataSource<DataSourceT, DataHolderT, WizardDataT, ResultT> wizardStep) {
        final Intent intent = uiContext.createIntent(SimpleFilteredListStepActivity.class);
        IntentHelper.putExtra(intent, "wizardStep", wizardStep);
        uiContext.startActivity(intent);
    }
}
