/*
 * Base for list data sources that read their records locally rather than through online messages.
 * Each load builds a new data holder from the current one and fills it with the subclass's
 * records. It recomputes the needs-search flag when no filter is active and calls a subclass hook
 * before returning the holder. Paging is not supported.
 */
package com.mibetro.common.ui.datasources.list;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.queue.MessageSender;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;
import com.mibetro.common.ui.datasources.filters.DataFilterUtils;
import com.mibetro.common.ui.datasources.filters.db.DbFilterGenerator;

import java.util.List;

public abstract class BaseDbListDataSource<T, DataHolderT extends NonParcelableListDataHolder<T>>
        extends BaseFilteredListDataSource<T, DataHolderT, DbFilterGenerator> {

    public BaseDbListDataSource() {
        super(PersistIsLoadedState.ReLoadAfterRestore);
    }

    public BaseDbListDataSource(ParcelReader parcel) {
        super(parcel);
    }

    @Override
    public final boolean isNeedsSearch(DataHolderT dataHolder) {
        return dataHolder.isNeedsSearch();
    }

    @Override
    public DataHolderT loadDataList(DataHolderT dataHolder,
                                    boolean updateNeeded,
                                    DataSourceLoadingContext loadingContext) throws Exception {
        // The current holder is left as it is; the caller gets the new one.
        NonParcelableListDataHolder<T> newDataHolder = createDataHolder(dataHolder);
        List<T> newTechsRecords = loadDataList(loadingContext, updateNeeded);
        newDataHolder.setRecords(newTechsRecords);
        // When any filter is active the flag stays as the new holder already has it. Otherwise it
        // is recomputed, e.g. with a minimum search size of 20, 25 records give true and 20 give
        // false.
        if (DataFilterUtils.isEmpty(getDataFilters().getAllActiveFilters())) {
            // Always calculate and reset 'needsSearchFlag' value when search filters are not applied
            newDataHolder.setNeedsSearch(newDataHolder.getRecords().size() > loadingContext.getWorkflowSettings().getListMinSearchSize());
        }
        // The hook sees the new holder with records and flag already set, alongside the previous
        // holder.
        onAfterLoadList((DataHolderT)newDataHolder, dataHolder, loadingContext);
        return (DataHolderT) newDataHolder;
    }

    public void onAfterLoadList(DataHolderT newDataHolder, DataHolderT dataHolder, BaseContext context) {
    }

    @Override
    public void loadMoreData(BaseContext context, MessageSender sender) throws Exception {
        // Every call fails, so callers must not page a database source.
        throw new RuntimeException("DB data source doesn't support paging.");
    }

    public abstract List<T> loadDataList(DataSourceLoadingContext loadingContext, boolean updateNeeded) throws Exception;
}
