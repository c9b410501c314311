/*
 * Adapts TitleProvider for subclasses that supply only a plain LS title: both getScreenTitle
 * overloads are final, ignore the MibetroContext, and wrap the matching getSimpleScreenTitle
 * result in a CompositeTitle.
 */
package com.mibetro.common.ui.core;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.datasources.IDataHolder;
import com.mibetro.corrigonet.MibetroContext;

public abstract class SimpleTitleProvider<DataHolderT extends IDataHolder> implements TitleProvider<DataHolderT> {
    public abstract LS getSimpleScreenTitle();

    public abstract LS getSimpleScreenTitle(DataHolderT dataHolder);

    public final CompositeTitle getScreenTitle(MibetroContext context) {
        return new CompositeTitle(getSimpleScreenTitle());
    }

    public final CompositeTitle getScreenTitle(MibetroContext context, DataHolderT dataHolder) {
        return new CompositeTitle(getSimpleScreenTitle(dataHolder));
    }
}
