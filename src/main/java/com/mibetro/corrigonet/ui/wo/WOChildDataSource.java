/*
 * Loads one work-order child of a given class by its storage id through the work order manager,
 * and hands it to screens inside a DataHolder. The id, the class and the loadWo flag are the only
 * state, and all three are written to the parcel so a restored instance can run the same lookup
 * again. loadDataImpl builds a holder from the previous one and sets the freshly loaded child on
 * it.
 */
package com.mibetro.corrigonet.ui.wo;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.AbstractDataSource;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;
import com.mibetro.corrigonet.wo.WOChild;

public class WOChildDataSource<ChildT extends WOChild> extends AbstractDataSource<WOChildDataSource.DataHolder<ChildT>> {
    private final StorageId _woChildStorageId;
    private final Class<ChildT> _clazz;
    private final boolean _loadWo;

    public WOChildDataSource(StorageId woChildStorageId, Class<ChildT> clazz) {
        // Without the flag, loadWo is false, and that value is passed on to the manager lookup.
        this(woChildStorageId, clazz, false);
    }

    public WOChildDataSource(StorageId woChildStorageId, Class<ChildT> clazz, boolean loadWo) {
        super(PersistIsLoadedState.ReLoadAfterRestore);
        _woChildStorageId = woChildStorageId;
        _clazz = clazz;
        _loadWo = loadWo;
    }

    public WOChildDataSource(ParcelReader reader) {
        super(reader);
        // Reads must follow the order used in writeToParcel: id, then class, then the flag.
        _woChildStorageId = (StorageId) reader.readSerializable();
        _clazz = (Class<ChildT>) reader.readSerializable();
        _loadWo = reader.readBool();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeSerializable(_woChildStorageId);
        writer.writeSerializable(_clazz);
        writer.writeBool(_loadWo);
    }

    @Override
    @SuppressWarnings("unchecked")
    public DataHolder<ChildT> loadDataImpl(DataHolder<ChildT> prevDataHolder, boolean belatedData,
                                           DataSourceLoadingContext loadingContext) throws Exception {
        DataHolder<ChildT> dataHolder = (DataHolder<ChildT>) createDataHolder(prevDataHolder);
        // The base class builds the holder from the previous one and only the child is replaced
        // here; loadWo is passed through as the manager's third argument.
        dataHolder.setChild(loadingContext.getWorkOrderManager().getExistingWOChildByStorageId(_woChildStorageId, _clazz, _loadWo));

        return dataHolder;
    }

    @Override
    public DataHolder<ChildT> createEmptyDataHolder() {
        return new DataHolder<ChildT>();
    }

    public static class DataHolder<ChildT> extends AbstractDataHolder {
        private ChildT _child;

        public DataHolder() {
        }

        public DataHolder(DataHolder<ChildT> src) {
            super(src);
            // The copy shares the same child object rather than cloning it.
            _child = src._child;
        }

        public ChildT getChild() {
            return _child;
        }

        public void setChild(ChildT child) {
            this._child = child;
        }
    }
}
