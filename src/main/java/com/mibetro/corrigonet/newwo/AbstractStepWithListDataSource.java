package com.mibetro.corrigonet.newwo;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.list.ListDataHolder;
import com.mibetro.common.ui.datasources.list.ListDataSource;

/**
 * Helper class to add list data source support for a step class
 *
 */
public abstract class AbstractStepWithListDataSource<DataSourceT extends ListDataSource<ResultT, DataHolderT>, DataHolderT extends ListDataHolder<ResultT>, WizardDataT extends MibetroParcelable, ResultT extends MibetroParcelable> extends AbstractStepWithDataSource<DataSourceT, DataHolderT, WizardDataT, ResultT> {
    public AbstractStepWithListDataSource() { }

    /**
     * Adds no state of its own, so the parcel layout is exactly that of
     * AbstractStepWithDataSource.
     */
    @SuppressWarnings("unchecked")
    public AbstractStepWithListDataSource(ParcelReader in) {
        super(in);
    }

    /**
     * Provides implementation of {@link TitleProvider} for items of datasource list
     * @return {@link TitleProvider} for list items
     */
    public abstract TitleProvider<? super DataHolderT> getTitleProvider();

    /**
     *
     * @return true if need to automatically select item in single-item data sources
     */
    public boolean isAutoSelectSingleItem() {
        // Defaults to true. Override to return false when a single-item list should still wait for
        // the user to pick.
        return true;
    }

    /**
     * @return true if the filter toggle should be shown in the action bar
     */
    public boolean shouldShowToggleFilterInActionBar() {
        // Defaults to false, which keeps the filter toggle out of the action bar.
        return false;
    }

}
