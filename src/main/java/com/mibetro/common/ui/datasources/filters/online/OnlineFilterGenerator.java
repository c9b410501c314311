package com.mibetro.common.ui.datasources.filters.online;

import com.mibetro.common.filters.MessageFilter;

/**
 * Creates the message filter sent to the server for one data filter.
 */
public interface OnlineFilterGenerator {
    /**
     * @return the filter to send, or null when the data filter adds no condition
     */
    MessageFilter createMessageFilter();
}
