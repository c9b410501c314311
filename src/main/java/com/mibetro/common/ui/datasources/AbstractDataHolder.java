/*
 * Holds the state shared by data holders: a loading task number and a flag that
 * AbstractDataSource.setDataHolder sets to true when it stores the holder. That state moves
 * through the copy constructor and through a parcel. The parcel constructor reads the flag first
 * and then the number, the same order writeToParcel writes them. Subclasses that add fields must
 * keep their reads and writes in matching order.
 */
package com.mibetro.common.ui.datasources;

import androidx.annotation.NonNull;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.serialization.SerializationUtils;

public class AbstractDataHolder implements IDataHolder, MibetroParcelable {
    protected final String TAG = getClass().getSimpleName();
    private long _loadingTaskNumber;
    private boolean _afterFirstLoad = false;

    public AbstractDataHolder() {
    }

    public AbstractDataHolder(@NonNull AbstractDataHolder source) {
        _loadingTaskNumber = source.getLoadingTaskNumber();
        _afterFirstLoad = source._afterFirstLoad;
    }

    /**
     * Reads in the same order writeToParcel writes, boolean first and then long; swapping the
     * order on either side would misread the stream.
     */
    public AbstractDataHolder(@NonNull ParcelReader reader) {
        _afterFirstLoad = reader.readBool();
        _loadingTaskNumber = reader.readLong();
    }

    /**
     * Delegates to SerializationUtils.cloneViaParcel; the type bound requires the holder to be
     * both an AbstractDataHolder and MibetroParcelable.
     */
    public static <T extends AbstractDataHolder & MibetroParcelable> T getDataHolderClone(T dataHolder) {
        return SerializationUtils.<T>cloneViaParcel(dataHolder);
    }

    @Override
    public void writeToParcel(@NonNull ParcelWriter writer) {
        writer.writeBool(_afterFirstLoad);
        writer.writeLong(_loadingTaskNumber);
    }

    @Override
    public long getLoadingTaskNumber() {
        return _loadingTaskNumber;
    }

    @Override
    public boolean isAfterFirstLoad() {
        return _afterFirstLoad;
    }

    @Override
    public void setAfterFirstLoad(boolean afterFirstLoad) {
        _afterFirstLoad = afterFirstLoad;
    }

}
