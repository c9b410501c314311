package com.mibetro.common.ui.datasources.filters;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.serialization.MibetroParcelable;

/**
 * Parcelable part of a data filter that turns the filter's data holder into a generator: an
 * OnlineFilterGenerator (server message filter) or a DbFilterGenerator (SQL where).
 */
public interface FilterGeneratorFactory<DataHolderT extends FilterDataHolder, GeneratorT> extends MibetroParcelable {
    GeneratorT getFilterGenerator(BaseContext context, DataHolderT dataHolder);
}
