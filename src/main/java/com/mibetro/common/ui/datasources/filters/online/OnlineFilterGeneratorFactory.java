/*
 * Fixes the second type argument of FilterGeneratorFactory to OnlineFilterGenerator, leaving the
 * data holder type for implementers to choose.
 */
package com.mibetro.common.ui.datasources.filters.online;

import com.mibetro.common.ui.datasources.filters.FilterDataHolder;
import com.mibetro.common.ui.datasources.filters.FilterGeneratorFactory;

public interface OnlineFilterGeneratorFactory<DataHolderT extends FilterDataHolder>
        extends FilterGeneratorFactory<DataHolderT, OnlineFilterGenerator> {
}
