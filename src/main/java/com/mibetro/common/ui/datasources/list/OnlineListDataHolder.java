package com.mibetro.common.ui.datasources.list;

/**
 * List data holder loaded page by page from the server.
 */
public interface OnlineListDataHolder<T> extends ListDataHolder<T> {
    /**
     * Whether the server has more items than loaded so far.
     */
    boolean hasMoreItems();

    /**
     * Whether the last server response asked for a narrower search.
     */
    boolean isLastNeedsSearch();
}
