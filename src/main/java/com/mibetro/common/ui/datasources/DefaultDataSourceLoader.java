/*
 * Loader that hands the data source straight to the loading context, passing the forceRefresh flag
 * fixed at construction, so every load through one instance uses the same flag.
 */
package com.mibetro.common.ui.datasources;

public final class DefaultDataSourceLoader<DataSourceT extends DataSource<?>> extends DataSourceLoader<DataSourceT> {
    private final boolean _forceRefresh;

    public DefaultDataSourceLoader(boolean forceRefresh) {
		_forceRefresh = forceRefresh;
    }

    @Override
    public void loadDataImpl(DataSourceT dataSource, DataSourceLoadingContext loadingContext) throws Exception {
        loadingContext.loadDataSource(dataSource, _forceRefresh);
    }

}
