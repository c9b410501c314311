/*
 * Builds database filter generators that limit a query to rows whose given field equals the id of
 * the parent currently selected in the data holder. The field name comes from the base factory,
 * which also serializes it.
 */
package com.mibetro.common.ui.datasources.filters.db;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.datasources.filters.data.ObjectWithIdDataHolder;

import mibetro.enterprise.database.orm.QueryBuilder;

/** Generates filter by the id of the currently selected parent. */
public class DbFilterByParentIdGeneratorFactory<DataHolderT extends ObjectWithIdDataHolder<?>> extends SingleFieldDbFilterGeneratorFactory<DataHolderT> {

    public DbFilterByParentIdGeneratorFactory(String dbFieldName) {
        super(dbFieldName);
    }

    private DbFilterByParentIdGeneratorFactory(ParcelReader parcel) {
        super(parcel);
    }

    @Override
    public DbFilterGenerator getFilterGenerator(String dbFieldName, final DataHolderT dataHolder) {
        return new DbFilterGenerator() {
            @Override
            public void addToWhere(QueryBuilder<?, ?> where) {
                // With nothing selected, no condition is added, so the query stays unfiltered
                // instead of failing on a missing selection.
                if (dataHolder.isEmpty()) return;
                where.andWhere().eq(dbFieldName, dataHolder.getCurrentSelection().getId());
            }
        };
    }

}
