package com.mibetro.common.ui.datasources;

import com.mibetro.common.serialization.MibetroParcelable;

/**
 * Loads the data of a screen into a data holder. It is parcelled with the screen's state.
 */
public interface DataSource<DataHolderT extends IDataHolder> extends MibetroParcelable {
    boolean isLoaded();

    boolean isNotLoaded();

    boolean isInProgress();

    void setInProgress(boolean inProgress);

    boolean isProgressUIEnabled();

    /**
     * Local time of the last load, 0 when never loaded.
     */
    long getLoadedTimestamp();

    DataHolderT getDataHolder();

    void setDataHolder(DataHolderT dataHolder);

    /**
     * Loads the data (from the server when forceRefresh is set) and sets the new data holder.
     */
    void loadData(boolean forceRefresh, DataSourceLoadingContext loadingContext) throws Exception;
}
