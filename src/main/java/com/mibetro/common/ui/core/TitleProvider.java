package com.mibetro.common.ui.core;

import com.mibetro.common.ui.datasources.IDataHolder;
import com.mibetro.corrigonet.MibetroContext;

/**
 * Gives a screen its title. The one-argument form is used while no data is loaded, the other once
 * the data holder of the screen is available.
 */
public interface TitleProvider<DataHolderT extends IDataHolder> {
    CompositeTitle getScreenTitle(MibetroContext context);

    CompositeTitle getScreenTitle(MibetroContext context, DataHolderT dataHolder);
}
