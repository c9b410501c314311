package com.mibetro.common.ui.datasources;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.Tools;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

/**
 * "Loaded" means a data holder is present. The holder and its load time survive parceling only in
 * PersistState mode.
 */
public abstract class AbstractDataSource<DataHolderT extends IDataHolder> implements DataSource<DataHolderT> {
	protected final String TAG = getClass().getSimpleName();
	private final PersistIsLoadedState _persistIsLoadedState;
	private DataHolderT _dataHolder;
	private long _loadedTimestamp;
	private final Object _lock = new Object();
	private boolean _inProgress;

	/**
	 * Constructor to initiate data source with the given persist mode for the isLoaded state.
	 * @see AbstractDataSource#AbstractDataSource(com.mibetro.common.serialization.ParcelReader).
     */
	public AbstractDataSource(final PersistIsLoadedState persistIsLoadedState) {
		_persistIsLoadedState = persistIsLoadedState;
	}

	/**
	 * Constructor for objects that restore state from {@code reader}; the loaded data is restored only
	 * when the persist state value is {@link PersistIsLoadedState#PersistState}.
	 */
	public AbstractDataSource(@NonNull final ParcelReader reader) {
		// Mirrors writeToParcel: the mode comes first, and the holder and timestamp follow only
		// when the mode is PersistState.
		_persistIsLoadedState = (PersistIsLoadedState) reader.readSerializable();

		// In any other mode the holder stays null and the timestamp stays 0, so the restored
		// source reports not loaded.
		if (PersistIsLoadedState.PersistState == _persistIsLoadedState) {
			// restore isLoaded state, as data source DIDN'T provide argument for data loading and persists state
			_dataHolder = (DataHolderT) reader.readMibetroParcelable();
			_loadedTimestamp = reader.readLong();
		}
	}

	@Override
	public final boolean isNotLoaded() {
		return !isLoaded();
	}

	@Override
	public final boolean isInProgress() {
		synchronized (_lock) {
			return _inProgress;
		}
	}

	@Override
	public final void setInProgress(boolean inProgress) {
		synchronized (_lock) {
			_inProgress = inProgress;
		}
	}

	@Override
	public boolean isProgressUIEnabled() { return true; }
	
	@Override
	public final boolean isLoaded() {
		synchronized (_lock) {
			return _dataHolder != null;
		}
	}

	@Override
	public final long getLoadedTimestamp() {
		return _loadedTimestamp;
	}

	public final boolean shouldPersistLoadedState() {
		return PersistIsLoadedState.PersistState == _persistIsLoadedState;
	}

	@Override
	@CallSuper
	public DataHolderT getDataHolder() {
		return _dataHolder;
	}

	@Override
	@CallSuper
	public void setDataHolder(@NonNull DataHolderT dataHolder) {
		// Each load must produce a different holder instance; passing back the one already set
		// throws.
		if (_dataHolder == dataHolder) {
			throw new RuntimeException("Attempt to set the same DataHolder we already have in DataSource");
		}
		// Every holder set here counts as after first load, and its timestamp is the local time of
		// this call.
		dataHolder.setAfterFirstLoad(true);
		_dataHolder = dataHolder;
		_loadedTimestamp = CurrentTimeProvider.currentLocalTime();
	}
	
	@Override
	public final void loadData(boolean forceRefresh, DataSourceLoadingContext loadingContext) throws Exception {
		// If loadDataImpl throws, setDataHolder is skipped, so the previous holder and timestamp
		// stay in place.
		DataHolderT oldDataHolder = _dataHolder;
		DataHolderT newDataHolder = loadDataImpl(oldDataHolder, forceRefresh, loadingContext);
		setDataHolder(newDataHolder);
	}

	/**
	 * When DataSouce is going to be reloaded, call this method to create new DataHolder with data from previous Data Holder.<br/>
	 * For example, for ListDataHolder should copy existing list object into new DataHolder.
	 * @param existing DataHolder that is currently in use at list are of DataSource; may be null, in which case an empty DataHolder is created
     */
	public DataHolderT createDataHolder(DataHolderT existing) {
		if(null != existing) {
			return Tools.copyInstance(existing);
		}
		
		return createEmptyDataHolder();
	}

	/**
	 * Method is called to create empty DataHolder. Expected that data may be loaded into such DataHolder inside {@link #loadDataImpl(IDataHolder, boolean, com.mibetro.common.ui.datasources.DataSourceLoadingContext)} method.
     */
	public abstract DataHolderT createEmptyDataHolder();

	/** Loading implementation : expected that you load data into new instance of DataHolder and return it when loading is completed. */
	public abstract DataHolderT loadDataImpl(DataHolderT dataHolder, boolean forceRefresh, DataSourceLoadingContext loadingContext) throws Exception;

	@Override
	@CallSuper
	public void writeToParcel(@NonNull ParcelWriter writer) {
		final boolean shouldPersistLoadedState = shouldPersistLoadedState();
		writer.writeSerializable(_persistIsLoadedState);

		if (shouldPersistLoadedState) {
			// Checked only when writing, so a holder that is not MibetroParcelable fails only once
			// a PersistState source is saved.
			if (_dataHolder != null && !(_dataHolder instanceof MibetroParcelable)) {
				throw new RuntimeException(
						"DataSource is set to persist state, but corresponding DataHolder is not MibetroParcelable. " + _dataHolder.getClass().getName());
			}
			// DataSource is expected to persist loaded state between instances creation, ans should provide data holder in MibetroParcelable form.
			writer.writeMibetroParcelable((MibetroParcelable) _dataHolder);
			// The timestamp is written after the holder, matching the read order in the parcel
			// constructor.
			writer.writeLong(_loadedTimestamp);
		}
	}
}
