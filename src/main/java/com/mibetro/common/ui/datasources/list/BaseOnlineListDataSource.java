/*
 * Loads lists from the server page by page. Each load builds a request from the permanent filters,
 * the active filters and the sort filter, adds a pagination filter if supported, sends it online
 * and fills a new data holder from the response. Three entry points (a normal load, loadMoreData
 * and loadLimitedFirstPage) differ only in the paging parameters they set first. loadOnlineList
 * checks that these were set and clears them after use, so each setting applies to one request.
 */
package com.mibetro.common.ui.datasources.list;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.filters.PaginationFilter;
import com.mibetro.common.jcservice.OfflineException;
import com.mibetro.common.messages.BaseOnlineListMessage;
import com.mibetro.common.queue.MessageSender;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;
import com.mibetro.common.ui.datasources.filters.DataFilterImpl;
import com.mibetro.common.ui.datasources.filters.DataFilterUtils;
import com.mibetro.common.ui.datasources.filters.SimpleDataFilter;
import com.mibetro.common.ui.datasources.filters.data.FilterBySearchPatternDataHolder;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGenerator;
import com.mibetro.corrigonet.ui.filters.allwork.sort.DataFilterForSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseOnlineListDataSource<T extends MibetroParcelable,
        MessageT extends BaseOnlineListMessage<? extends T>,
        DataHolderT extends BaseOnlineListDataHolder<T>>
        extends BaseFilteredListDataSource<T, DataHolderT, OnlineFilterGenerator>
        implements SearchOnlineListDataSource<T, DataHolderT> {
    
    /**
     * Page size that loadLimitedFirstPage requests instead of the workflow setting.
     */
    private static final int SERVER_SIDE_DEFAULT_PAGING_VALUE = 50;
    /**
     * Added ahead of every request's other filters and kept across parcel round trips.
     */
    private List<MessageFilter> _permanentFilters = Collections.emptyList();
    private boolean _forceLoadFirstPage = false;
    /**
     * 0 means the workflow's list page size is used.
     */
    private int _forcedPageSize = 0;
    /**
     * Set by setForcedPagingParams and cleared once a request has been built with those
     * parameters.
     */
    private boolean _forcePagingParamsSet = false;

    public BaseOnlineListDataSource(ParcelReader parcel) {
        super(parcel);
        
        // Read after the base fields, matching where writeToParcelBeforeFilter writes them at the
        // end of the base write.
        _permanentFilters = parcel.readTypedList();
    }

    public BaseOnlineListDataSource() {
        super(PersistIsLoadedState.PersistState);
    }

    @Override
    public void writeToParcelBeforeFilter(ParcelWriter parcel) {
        super.writeToParcelBeforeFilter(parcel);

        parcel.writeTypedList(new ArrayList<MessageFilter>(_permanentFilters));
    }
    
    public List<MessageFilter> getPermanentFilters() {
        return _permanentFilters;
    }

    @Override
    public final void setPermanentFilters(List<MessageFilter> permanentFilters) {
        _permanentFilters = permanentFilters;
    }

    @Override
    public final boolean isNeedsSearch(DataHolderT dataHolder) {
        return dataHolder.isNeedsSearch();
    }

    @Override
    public final void clearNeedsSearch() {
        BaseOnlineListDataHolder<T> dataHolder = getDataHolder();
        if (dataHolder != null) {
            dataHolder.setLastNeedsSearch(false);
            dataHolder.setNeedsSearch(false);
            // Passes the cleared flags to the filter helper so the search filter state matches.
            onDataHolderSearchFlagsUpdated(getDataHolder());
        }
    }

    private void setForcedPagingParams(boolean forceLoadFirstPage, int forcedPageSize) {
        _forceLoadFirstPage = forceLoadFirstPage;
        _forcedPageSize = forcedPageSize;
        _forcePagingParamsSet = true;
    }

    private void resetForcedPagingParams() {
        _forcePagingParamsSet = false;
    }

    private void assertForcedPagingParamsSet() {
        if (!_forcePagingParamsSet) {
            throw new IllegalStateException("setForcedPagingParams() should always get called before calling loadOnlineList()");
        }
    }

    @Override
    public final DataHolderT loadDataList(  DataHolderT dataHolder,
                                                boolean updateNeeded,
                                                DataSourceLoadingContext loadingContext) throws Exception {
        // A normal load always starts from the first page. A page size of 0 means the workflow
        // setting is used, unless paging parameters were already set by the caller.
        if (!_forcePagingParamsSet) {
            setForcedPagingParams(true, 0);
        }
        return loadOnlineList(dataHolder, loadingContext, loadingContext);
    }

    private DataHolderT loadOnlineList(DataHolderT dataHolder,
                                                BaseContext context,
                                                MessageSender sender) throws Exception {
        // Fails at once if no entry point set the paging parameters.
        assertForcedPagingParamsSet();
        MessageT message = createMessage();

        List<MessageFilter> filters = createMessageFilters(context);

        message.setFilters(filters);

        // Apply pagination only if data source supports it
        if (isPaginationSupported()) {
            // Offset is 0 when the first page is forced, otherwise the number already loaded, e.g.
            // 100 after two pages of 50. Size is the forced size if positive, else the workflow
            // page size.
            message.setPaginationFilter(
                    new PaginationFilter(
                            _forceLoadFirstPage ? 0 : dataHolder.getNumberOfLoadedItems(),
                            _forcedPageSize > 0 ? _forcedPageSize : context.getWorkflowSettings().getListPageSize()));
        }
        // Cleared before sending, so even if sending fails the next load must set parameters
        // again.
        resetForcedPagingParams();
        return loadOnlineList(message, dataHolder, context, sender);
    }

    public final DataHolderT loadOnlineList( MessageT message,
                                                        DataHolderT dataHolder,
                                                        BaseContext context,
                                                        MessageSender sender) throws Exception {
        boolean isOffline = false;
        try {
            sender.sendMessageOnline(message);
        }
        catch (OfflineException e) {
            // Without offline support the exception propagates and no new holder is built.
            if (isOfflineSupported()) {
                isOffline = true;
            } else {
                throw e;
            }
        }

        // Even when offline, a holder is built and passed to onHandleResponse with whatever list
        // the message holds.
        BaseOnlineListDataHolder<T> newDataHolder = createDataHolder(dataHolder);
        newDataHolder.setIsOffline(isOffline);
        // A first page replaces the list: records and count are cleared before the response is
        // added.
        if (message.isFirstPage()) {
            newDataHolder.resetPaging();
            newDataHolder.clearRecords();
        }
        onHandleResponse((DataHolderT)newDataHolder, dataHolder, context, message);
        return (DataHolderT) newDataHolder;
    }

    @Override
    public final void loadMoreData(BaseContext context, MessageSender sender) throws Exception {
        // Continues from the current offset with the default page size, and the result replaces
        // the current holder.
        setForcedPagingParams(false, 0);
        setDataHolder(loadOnlineList(getDataHolder(), context, sender));
    }

    @Override
    public final void loadLimitedFirstPage(DataSourceLoadingContext loadingContext) throws Exception {
        // loadDataImpl reaches loadDataList, which finds these parameters already set and keeps
        // them, so the first 50 items are requested.
        setForcedPagingParams(true, SERVER_SIDE_DEFAULT_PAGING_VALUE);
        DataHolderT dataHolder = getDataHolder();
        DataHolderT newDataHolder = (DataHolderT) loadDataImpl(dataHolder, false, loadingContext);
        setDataHolder(newDataHolder);
    }

    /**
     * Override this method to perform actions on data received from the server.
     * @param result    new data holder that receives the loaded records
     * @param holder    previous data holder, may be null
     */
    public void onHandleResponse(
            DataHolderT result,
            DataHolderT holder,
            BaseContext context,
            MessageT message) {
        // Temporary list of the items loaded from the server
        List<T> list = new ArrayList<T>(message.getList());

        // Skip records that the previous data holder already has, unless this page replaces them
        if (holder != null && !message.isFirstPage()) {
            // Duplicates are found through the records' equals; the counter below still uses the
            // full server list so offsets follow server positions.
            list.removeAll(holder.getRecords());
        }
        result.addRecords(list);

        // E.g. a page of 50 with 3 already-held records adds 47 records but raises the count by
        // 50.
        result.increaseNumberOfLoadedItems(message.getList().size());
        // Update 'hasMore' and 'lastNeedsSearch/needsSearch' flags
        if (!result.isNeedsSearch()) {
            int listMinSearchSize = context.getWorkflowSettings().getListMinSearchSize();
            boolean needsSearch = message.isSearchNeeded() || message.isHasMoreItems() || isSearchFilterApplied() || message.getList().size() > listMinSearchSize;
            result.setNeedsSearch(needsSearch);
        }
        // These two flags always follow the latest response.
        result.setLastNeedsSearch(message.isSearchNeeded());
        result.setHasMore(message.isHasMoreItems());

        onDataHolderSearchFlagsUpdated(result);
    }

    private boolean isSearchFilterApplied() {
        SimpleDataFilter filter = getDataFilters().getSearchFilter();
        if (filter == null) return false;

        // Assumes the search filter's holder is a FilterBySearchPatternDataHolder; any other type
        // fails the cast.
        FilterBySearchPatternDataHolder dataHolder = (FilterBySearchPatternDataHolder)filter.getDataHolder();
        return !dataHolder.isEmpty();
    }

    /**
     * Collect list of filters from dataHolders and filter items.
     * 
     * @param context Context
     * @return filters
     */
    private List<MessageFilter> createMessageFilters(BaseContext context) {
        // Makes sure the filters exist before they are read.
        ensureDataFiltersCreated();
        final ArrayList<MessageFilter> messageFilters = new ArrayList<MessageFilter>();
        fillMessageFilters(context, messageFilters);
        return messageFilters;
    }

    public void fillMessageFilters(BaseContext context, ArrayList<MessageFilter> messageFilters) {
        // Order is permanent filters first, then the active filters, then the sort filter last if
        // there is one.
        messageFilters.addAll(_permanentFilters);
        ArrayList<DataFilterImpl<?>> filters = new ArrayList<DataFilterImpl<?>>(getDataFilters().getAllActiveFilters());
        DataFilterForSort filterForSort = getDataFilters().getSortFilter();
        if (filterForSort != null) {
            filters.add(filterForSort);
        }
        DataFilterUtils.addOnlineFilters(context, messageFilters, filters);
    }

    /**
     * @return New message
     */
    public abstract MessageT createMessage();

    /**
     * Determines whether the list may still be loaded when the message cannot be sent online.
     *
     * @return <code>true</code> if offline is supported. Default value is <code>false</code> (offline is not supported)
     */
    public boolean isOfflineSupported() {
        return false;
    }

    /**
     * Determines whether pagination is supported by data source. Pagination is used by default. If overridden to
     * return <code>false</code>, pagination {@link PaginationFilter} is not applied to the data loaded.
     * @see BaseOnlineListMessage#setPaginationFilter
     * @return <code>true</code> if pagination supported. Default value is <code>true</code>
     */
    @Override
    public boolean isPaginationSupported() {
        return true;
    }
}
