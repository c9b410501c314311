/*
 * Extends an online list source with a way to reset the server's narrower-search request, and
 * tells whether the source loads page by page.
 */
package com.mibetro.common.ui.datasources.list;

/**
 * Online list data source whose server may ask for a narrower search.
 */
public interface SearchOnlineListDataSource<T, DataHolderT extends OnlineListDataHolder<T>>
        extends OnlineListDataSource<T, DataHolderT> {
    /**
     * Clears the search-needed flags of the current data holder, e.g. after the filters changed.
     */
    void clearNeedsSearch();

    boolean isPaginationSupported();
}
