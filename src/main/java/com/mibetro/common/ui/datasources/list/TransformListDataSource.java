/*
 * List data source that loads an inner filtered data source and exposes a transformed version of
 * its records. loadData asks the loading context to load the inner source, wraps the inner holder
 * in a TransformDataHolder, fills it with the subclass's transform result and stores it as this
 * source's holder. Loading state, timestamps, progress UI and filters are read from or written to
 * the inner source, so the two stay in step. Only the inner source is parcelled, so the
 * transformed holder is null after restoring until loadData runs again. Pagination and search are
 * switched off.
 */
package com.mibetro.common.ui.datasources.list;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.queue.MessageSender;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;

import java.util.List;

public abstract class TransformListDataSource<SourceT, ResultT, InnerDS extends FilteredListDataSource<SourceT, ? extends
        ListDataHolder<SourceT>>>
        implements ListDataSource<ResultT, OnlineListDataHolder<ResultT>>, SearchOnlineListDataSource<ResultT,
        OnlineListDataHolder<ResultT>> {


    /**
     * Set by the inner-source and parcel constructors; the no-argument constructor leaves it null,
     * so it must be set before loadData or any delegating getter is used.
     */
    private InnerDS _innerDataSource;
    private OnlineListDataHolder<ResultT> _dataHolder;

    public TransformListDataSource(InnerDS innerDataSource) {
        _innerDataSource = innerDataSource;
    }

    public TransformListDataSource(ParcelReader reader) {
        //noinspection unchecked
        _innerDataSource = (InnerDS) reader.readMibetroParcelable();
    }

    public TransformListDataSource() {
        super();
    }

    @Override
    public void loadData(boolean reload, DataSourceLoadingContext context) throws Exception {
        // Loading goes through the context; once it returns, the inner source's holder is read as
        // input for transform.
        context.loadDataSource(_innerDataSource, reload);

        ListDataHolder<SourceT> dataHolder = _innerDataSource.getDataHolder();

        // The new holder keeps the inner holder for the loading task number and first-load flag,
        // and gets its records only from transform.
        TransformDataHolder<SourceT, ResultT> transformHolder = new TransformDataHolder<>(dataHolder);
        transformHolder.setTransformedRecords(transform(dataHolder.getRecords(), context));
        setDataHolder(transformHolder);
    }

    /**
     * Subclasses map the inner records to result records; the returned list becomes the holder's
     * getRecords value.
     */
    public abstract List<ResultT> transform(List<SourceT> sourceList, DataSourceLoadingContext context);

    @Override
    public OnlineListDataHolder<ResultT> getDataHolder() {
        return _dataHolder;
    }

    @Override
    public void setDataHolder(OnlineListDataHolder<ResultT> dataHolder) {
        _dataHolder = dataHolder;
    }

    /**
     * Holder that exposes transformed records and delegates the loading task number and first-load
     * flag to the source holder; it always reports no more items and no search needed.
     */
    public static class TransformDataHolder<SourceT, ResultT> implements OnlineListDataHolder<ResultT> {

        private final ListDataHolder<SourceT> _sourceDataHolder;
        private List<ResultT> _transformedRecords;

        public TransformDataHolder(ListDataHolder<SourceT> sourceDataHolder) {
            _sourceDataHolder = sourceDataHolder;
        }

        /**
         * Takes the same source holder and record list references as the given holder, so both
         * holders share them.
         */
        public TransformDataHolder(TransformDataHolder transformDataHolder) {
            _sourceDataHolder = transformDataHolder._sourceDataHolder;
            _transformedRecords = transformDataHolder._transformedRecords;
        }

        @Override
        public long getLoadingTaskNumber() {
            return _sourceDataHolder.getLoadingTaskNumber();
        }

        @Override
        public List<ResultT> getRecords() {
            return _transformedRecords;
        }

        public void setTransformedRecords(List<ResultT> transformedRecords) {
            _transformedRecords = transformedRecords;
        }

        @Override
        public boolean isAfterFirstLoad() {
            return _sourceDataHolder.isAfterFirstLoad();
        }

        @Override
        public void setAfterFirstLoad(boolean afterFirstLoad) {
            // Writes through to the source holder, so the inner data source sees the same flag.
            _sourceDataHolder.setAfterFirstLoad(afterFirstLoad);
        }

        @Override
        public boolean hasMoreItems() {
            return false;
        }

        @Override
        public boolean isLastNeedsSearch() {
            return false;
        }

        @Override
        public boolean isNeedsSearch() {
            return false;
        }
    }

    @Override
    public void writeToParcel(ParcelWriter destination) {
        destination.writeMibetroParcelable(_innerDataSource);
    }

    @Override
    public boolean isNotLoaded() {
        return _innerDataSource.isNotLoaded();
    }

    @Override
    public boolean isInProgress() {
        return _innerDataSource.isInProgress();
    }

    @Override
    public void setInProgress(boolean inProgress) {
        _innerDataSource.setInProgress(inProgress);
    }

    @Override
    public boolean isLoaded() {
        return _innerDataSource.isLoaded();
    }

    @Override
    public long getLoadedTimestamp() {
        return _innerDataSource.getLoadedTimestamp();
    }

    @Override
    public boolean isProgressUIEnabled() {
        return _innerDataSource.isProgressUIEnabled();
    }

    @Override
    public DataFiltersContainer getDataFilters() {
        return _innerDataSource.getDataFilters();
    }

    @Override
    public void clearNeedsSearch() {
        // Search is not supported here; calling this throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setPermanentFilters(List<MessageFilter> messageFilters) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isPaginationSupported() {
        return false;
    }

    @Override
    public void loadMoreData(BaseContext context, MessageSender messageSender) throws Exception {
    }
}
