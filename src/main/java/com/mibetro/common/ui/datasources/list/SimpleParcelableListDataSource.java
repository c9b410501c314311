/*
 * Base for list data sources whose whole record list is loaded at once by a subclass hook.
 * loadDataList gets a holder from createDataHolder using the current one, stores the list that
 * loadDataListImpl returns as its records, and returns that holder. createEmptyDataHolder supplies
 * a plain ParcelableListDataHolder.
 */
package com.mibetro.common.ui.datasources.list;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;

import java.util.List;

public abstract class SimpleParcelableListDataSource<T extends MibetroParcelable> extends
        ParcelableListDataSource<T, ParcelableListDataHolder<T>> {

    public SimpleParcelableListDataSource() {
        super();
    }

    public SimpleParcelableListDataSource(ParcelReader reader) {
        super(reader);
    }

    @Override
    public final ParcelableListDataHolder<T> loadDataList(ParcelableListDataHolder<T> currentDataHolder,
            boolean reload, DataSourceLoadingContext context) throws Exception {

        ParcelableListDataHolder<T> dataHolder = createDataHolder(currentDataHolder);
        // An exception from loadDataListImpl propagates out of loadDataList, and no holder is
        // returned.
        dataHolder.setRecords(loadDataListImpl(reload, context));
        return dataHolder;
    }

    /**
     * Called on each load with the reload flag; subclasses return the complete list of records.
     */
    public abstract List<T> loadDataListImpl(boolean reload, DataSourceLoadingContext context) throws Exception;

    @Override
    public ParcelableListDataHolder<T> createEmptyDataHolder() {
        return new ParcelableListDataHolder<>();
    }
}
