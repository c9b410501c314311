/*
 * Gives a list screen its loaded records and tells it whether to offer the search filter.
 */
package com.mibetro.common.ui.datasources.list;

import com.mibetro.common.ui.datasources.IDataHolder;

import java.util.List;

/**
 * Data holder of a list screen.
 */
public interface ListDataHolder<T> extends IDataHolder {
    List<T> getRecords();

    /**
     * Whether there are so many records that the search filter should be offered.
     */
    boolean isNeedsSearch();
}
