package com.mibetro.common.ui.datasources.filters.db;

import com.mibetro.common.ui.datasources.filters.FilterDataHolder;
import com.mibetro.common.ui.datasources.filters.FilterGeneratorFactory;

public interface DbFilterGeneratorFactory<DataHolderT extends FilterDataHolder>
        extends FilterGeneratorFactory<DataHolderT, DbFilterGenerator> {
}
