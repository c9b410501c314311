/*
 * Base for database filter factories tied to one column name. The name is fixed for the factory's
 * lifetime and is written to and read from a parcel as a single string. Subclasses supply only the
 * generator for that column.
 */
package com.mibetro.common.ui.datasources.filters.db;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.filters.FilterDataHolder;

public abstract class SingleFieldDbFilterGeneratorFactory<DataHolder extends FilterDataHolder> implements
        DbFilterGeneratorFactory<DataHolder> {

    private final String _dbFieldName;

    public SingleFieldDbFilterGeneratorFactory(String dbFieldName) {
        _dbFieldName = dbFieldName;
    }

    public SingleFieldDbFilterGeneratorFactory(ParcelReader parcel) {
        _dbFieldName = parcel.readString();
    }

    @Override
    public DbFilterGenerator getFilterGenerator(BaseContext ctx, final DataHolder dataHolder) {
        // The context argument is ignored; the stored field name is passed to the subclass method
        // instead.
        return getFilterGenerator(_dbFieldName, dataHolder);
    }

    public abstract DbFilterGenerator getFilterGenerator(String dbFieldName, final DataHolder dataHolder);

    @Override
    public void writeToParcel(ParcelWriter parcel) {
        parcel.writeString(_dbFieldName);
    }
}
