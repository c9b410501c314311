package com.mibetro.common.ui.datasources;

/**
 * The data a DataSource has loaded.
 */
public interface IDataHolder {
    long getLoadingTaskNumber();

    /**
     * True once the holder was set into its data source by a load.
     */
    boolean isAfterFirstLoad();

    void setAfterFirstLoad(boolean afterFirstLoad);
}
