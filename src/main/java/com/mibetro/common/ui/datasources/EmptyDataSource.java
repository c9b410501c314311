/*
 * Data source with nothing to fetch: loading only copies the previous holder or makes an empty
 * one. SimpleEmptyDataSource supplies a bare AbstractDataHolder as that empty holder.
 */
package com.mibetro.common.ui.datasources;

import androidx.annotation.NonNull;

import com.mibetro.common.serialization.ParcelReader;

public abstract class EmptyDataSource<DataHolderT extends IDataHolder> extends AbstractDataSource<DataHolderT> {

	public EmptyDataSource() {
		// With ReLoadAfterRestore no holder is parcelled, so a restored instance starts unloaded
		// and has to be loaded again.
		super(PersistIsLoadedState.ReLoadAfterRestore);
	}

	public EmptyDataSource(@NonNull ParcelReader reader) {
		super(reader);
	}

	@Override
	public DataHolderT loadDataImpl(DataHolderT dataToReuse, boolean forceRefresh, DataSourceLoadingContext loadingContext) throws Exception {
		return createDataHolder(dataToReuse);
	}

	public static final class SimpleEmptyDataSource extends EmptyDataSource<IDataHolder>{

		public SimpleEmptyDataSource() {
			super();
		}

		public SimpleEmptyDataSource(@NonNull ParcelReader reader) {
			super(reader);
		}

		@Override
		public IDataHolder createEmptyDataHolder() {
			return new AbstractDataHolder();
		}
	}
}
