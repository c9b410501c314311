/*
 * Extends the UI context contract for screens backed by a DataSource whose holders fit
 * DataHolderT, adding access to that source, a title provider and controls for rebuilding and
 * refreshing the UI.
 */
package com.mibetro.common.ui.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelStore;

import com.mibetro.common.ui.datasources.DataSource;
import com.mibetro.common.ui.datasources.IDataHolder;

@SuppressWarnings("unchecked")
public interface MibetroUiWithDataSource<DataHolderT extends IDataHolder,
        DataSourceT extends DataSource<? extends DataHolderT>>
        extends MibetroUiContext {

    DataSourceT getDataSource();

    /**
     * Set data source.
     */
    void setDataSource(DataSourceT dataSource);

    /**
     * The wildcard allows returning a provider written for any supertype of DataHolderT.
     */
    TitleProvider<? super DataHolderT> getTitleProvider();

    void resetFirstFillUIAfterStart();

    boolean isEnforceLoadOnBack();

    void setSwipeRefreshEnabled(boolean enabled);

    void rebuildUI();

    @Override
    Lifecycle getLifecycle();

    @Override
    ViewModelStore getViewModelStore();
}
