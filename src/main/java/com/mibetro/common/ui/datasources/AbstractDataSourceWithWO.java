/*
 * Base for data sources whose data depends on one WorkOrder. It owns a WODataSource, built from an
 * Intent, a Bundle, or an id plus a historical flag, and loads it before its own data.
 * loadDataImpl is final: it has the loading context load the WODataSource, then makes a holder
 * from the previous one or an empty one. It attaches the WO data holder to that holder and then
 * calls loadDataImplImpl, which subclasses implement. The WODataSource is parcelled after the base
 * class's state.
 */
package com.mibetro.common.ui.datasources;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.ui.wo.WODataSource;

public abstract class AbstractDataSourceWithWO<DataHolderT extends AbstractDataHolderWithWO> extends AbstractDataSource<DataHolderT> {
	private final WODataSource _woDataSource;

	public AbstractDataSourceWithWO(PersistIsLoadedState persistIsLoadedState, Intent intent) {
		super(persistIsLoadedState);
		_woDataSource = new WODataSource(intent);
	}

	public AbstractDataSourceWithWO(PersistIsLoadedState persistIsLoadedState, Bundle bundle) {
		super(persistIsLoadedState);
		_woDataSource = new WODataSource(bundle);
	}

	public AbstractDataSourceWithWO(PersistIsLoadedState persistIsLoadedState, final StorageId woId, boolean historical) {
		super(persistIsLoadedState);
		_woDataSource = new WODataSource(woId, historical);
	}

	/**
	 * Constructor for objects that restore state from {@code reader}.
	 */
	public AbstractDataSourceWithWO(@NonNull final ParcelReader reader) {
		super(reader);
		// Read after super(reader) has consumed the base state, matching writeToParcel, which
		// writes the WO data source last.
		_woDataSource = (WODataSource) reader.readMibetroParcelable();
	}

	@Override
	@CallSuper
	public void writeToParcel(@NonNull ParcelWriter writer) {
		super.writeToParcel(writer);

		writer.writeMibetroParcelable(_woDataSource);
	}

	@Override
	public final DataHolderT loadDataImpl(DataHolderT dataHolder, boolean forceRefresh, DataSourceLoadingContext loadingContext) throws Exception {
		// first load WO, its data holder is attached to the new DataHolder
		loadingContext.loadDataSource(_woDataSource, forceRefresh);

		// The cast relies on DataHolderT extending AbstractDataHolderWithWO; createDataHolder
		// either copies the previous holder or creates an empty one.
		AbstractDataHolderWithWO actualDataHolder = (AbstractDataHolderWithWO) createDataHolder(dataHolder);

		// Assigning here, after the WO source has loaded, ties each new holder to the WO data
		// holder from this same load.
		actualDataHolder.setWoDataHolder(_woDataSource.getDataHolder());
		//noinspection unchecked
		return loadDataImplImpl((DataHolderT) actualDataHolder, forceRefresh, loadingContext);
	}

	/**
	 * Subclasses load their own data here; the holder passed in already has its WO data holder
	 * set.
	 */
	public abstract DataHolderT loadDataImplImpl(DataHolderT dataHolder, boolean forceRefresh, DataSourceLoadingContext loadingContext) throws Exception;

	public WODataSource getWoDataSource() {
		return _woDataSource;
	}
}
