/*
 * Splits loading a list into two steps that always run in the same order: loadDataBeforeList for
 * preparation, then loadDataList to produce the new data holder. loadDataImpl is final, so
 * subclasses cannot reorder the steps. getRecords reads through the current data holder.
 */
package com.mibetro.common.ui.datasources.list;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.datasources.AbstractDataSource;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;

import java.util.List;

public abstract class BaseListDataSource<T, DataHolderT extends ListDataHolder<T>>
        extends AbstractDataSource<DataHolderT>
        implements ListDataSource<T, DataHolderT> {

    public BaseListDataSource(ParcelReader parcel) {
        super(parcel);
    }

    public BaseListDataSource(PersistIsLoadedState persistIsLoadedState) {
        super(persistIsLoadedState);
    }
    
    public final List<T> getRecords() {
        // Reads through the holder each time, so it reflects the latest setDataHolder call.
        return getDataHolder().getRecords();
    }

    @Override
    public final DataHolderT loadDataImpl(
            DataHolderT currentDataHolder,
            boolean forceRefresh,
            DataSourceLoadingContext loadingContext)
            throws Exception {

        // Runs first; if it throws, the list load does not start.
        loadDataBeforeList(forceRefresh, loadingContext);

        return loadDataList(
                currentDataHolder,
                forceRefresh,
                loadingContext);
    }

    /**
     * Do extra initialization before loading the list itself
     */
    public void loadDataBeforeList(boolean forceRefresh, DataSourceLoadingContext loadingContext) throws Exception {
    }

    /**
     * Loads the list data; called from loadDataImpl after loadDataBeforeList.
     */
    public abstract DataHolderT loadDataList(
            DataHolderT currentDataHolder,
            boolean forceRefresh,
            DataSourceLoadingContext loadingContext)
            throws Exception;
}
