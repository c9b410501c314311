package com.mibetro.common.ui.datasources;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.queue.MessageSender;

/**
 * The context a data source loads in: the app context plus loading of further data sources, each
 * at most once per loading run.
 */
public interface DataSourceLoadingContext extends BaseContext, MessageSender {
    /**
     * Loads dataSource unless it was already loaded in this run (online, or offline when online is
     * false).
     */
    void loadDataSource(DataSource dataSource, boolean online) throws Exception;
}
