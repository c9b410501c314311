/*
 * Base for screens whose data holder embeds the work order data. Each load first runs the wrapped
 * WODataSource through the loading context, then gives its holder to the new subclass holder. The
 * wrapped source is parcelled inside this one, so a restore rebuilds both.
 */
package com.mibetro.corrigonet.ui.wo;

import android.content.Intent;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.AbstractDataHolderWithWO;
import com.mibetro.common.ui.datasources.AbstractDataSource;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;

public abstract class WODataSourceWrapper<DataHolderT extends AbstractDataHolderWithWO> extends AbstractDataSource<DataHolderT> {
    /*
    A simple wrapper for WoDataSource to make using it in derived screens easier.
     */
    private WODataSource _woDataSource;

    public WODataSourceWrapper(Intent intent) {
        super(PersistIsLoadedState.ReLoadAfterRestore);
        _woDataSource = new WODataSource(intent);
    }

    @SuppressWarnings("unchecked")
    public WODataSourceWrapper(ParcelReader reader) {
        super(reader);
        // Reads the inner source at the same position writeToParcel writes it, right after the
        // base state.
        _woDataSource = (WODataSource) reader.readMibetroParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeMibetroParcelable(_woDataSource);
    }

    @Override
    public DataHolderT loadDataImpl(DataHolderT dataHolder, boolean isRefresh, DataSourceLoadingContext loadingContext) throws Exception {
        // The inner source must finish loading before its holder is read below, and isRefresh is
        // handed on to it unchanged.
        loadingContext.loadDataSource(_woDataSource, isRefresh);

        DataHolderT result = createDataHolder(dataHolder);
        //noinspection unchecked
        result.setWoDataHolder(_woDataSource.getDataHolder());
        return result;
    }

    public WODataSource getWoDataSource() {
        return _woDataSource;
    }
}
