package com.mibetro.common.ui.datasources;

import timber.log.Timber;

/**
 * Represents abstraction for loading one or several DataSources one by one.
 */
public abstract class DataSourceLoader<DataSourceT extends DataSource<?>> {
	protected final String TAG = getClass().getSimpleName();

    /**
     * Loads DataSource and update it with loading flag
     */
	public final void loadData(DataSourceT dataSource, DataSourceLoadingContext loadingContext) throws Exception {
		// The flag is cleared in finally, so it resets even when loading throws; the exception is
		// logged and rethrown unchanged.
		dataSource.setInProgress(true);
		try {
			loadDataImpl(dataSource, loadingContext);
		} catch (Exception e) {
			Timber.d("Loading more for DataSource " + this + " failed with error.");
			throw e;
		} finally {
			dataSource.setInProgress(false);
		}
	}

    public abstract void loadDataImpl(DataSourceT dataSource, DataSourceLoadingContext loadingContext) throws Exception;
}
