/*
 * Opens a generic, unfiltered list screen for one wizard step backed by a plain ListDataSource.
 * The list handling comes from BaseListActivityWithStep, and this class only supplies show, which
 * parcels the step into the launch intent.
 */
package com.mibetro.corrigonet.ui.newwo;

import android.content.Intent;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.list.ListDataHolder;
import com.mibetro.common.ui.datasources.list.ListDataSource;
import com.mibetro.corrigonet.newwo.AbstractStepWithListDataSource;

public final class SimpleListActivityWithDataSource<ResultT extends MibetroParcelable, WizardDataT extends MibetroParcelable, DataSourceT extends ListDataSource<ResultT, DataHolderT>, DataHolderT extends ListDataHolder<ResultT>>
        extends BaseListActivityWithStep<ResultT, WizardDataT, DataSourceT, DataHolderT> {

    public static <ResultT extends MibetroParcelable, WizardDataT extends MibetroParcelable, DataSourceT extends ListDataSource<ResultT, DataHolderT>, DataHolderT extends ListDataHolder<ResultT>> void show(MibetroUiContext uiContext, AbstractStepWithListDataSource<DataSourceT, DataHolderT, WizardDataT, ResultT> wizardStep) {
        final Intent intent = uiContext.createIntent(SimpleListActivityWithDataSource.class);
        // "wizardStep" is the key every launcher in this package uses for the step, and the
        // activities here that read the step back in init use the same key through
        // IntentHelper.getParcelableExtra.
        IntentHelper.putExtra(intent, "wizardStep", wizardStep);
        uiContext.startActivity(intent);
    }
}
