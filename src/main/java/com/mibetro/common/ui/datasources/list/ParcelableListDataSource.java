/*
 * Fixes the persistence mode of BaseListDataSource for sources whose holders can be parcelled, and
 * passes restoration straight to the base class.
 */
package com.mibetro.common.ui.datasources.list;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;

/**
 * Base class for list data sources whose records are MibetroParcelable, so the loaded data holder
 * is parcelled along with the source and a restored source does not load again.
 *
 * @param <T> Data source's data object class
 * @param <DataHolderT> Data source's data holder type
 */
public abstract class ParcelableListDataSource<T extends MibetroParcelable, DataHolderT extends ParcelableListDataHolder<T>>
        extends BaseListDataSource<T, DataHolderT> {

    /**
     * A fresh source asks the base to persist its loaded state, so the holder travels with the
     * source.
     */
    public ParcelableListDataSource() {
        super(PersistIsLoadedState.PersistState);
    }

    /**
     * Restoring constructor; the base reads its own state first, so any subclass fields are read
     * only after this call returns.
     */
    public ParcelableListDataSource(ParcelReader parcelReader) {
        super(parcelReader);
    }
}
