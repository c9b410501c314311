/*
 * Holds a list's records and a needs-search flag, and handles parcel round trips while subclasses
 * decide how records are encoded. Parcel order is base state, a has-records flag, the records,
 * then the search flag, and the reading constructor follows the same order.
 */
package com.mibetro.common.ui.datasources.list;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.AbstractDataHolder;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public abstract class BaseListDataHolder<T> extends AbstractDataHolder implements ListDataHolder<T> {
    private List<T> _records = new ArrayList<T>();
    private boolean _needsSearch = false;

    public BaseListDataHolder() {
    }

    public BaseListDataHolder(ParcelReader parcel) {
        super(parcel);
        // The flag lets reading detect records lost in serialization. If records were written but
        // none come back, the constructor logs and throws rather than yielding an empty list.
        boolean hadRecords = parcel.readBool();
        _records = readRecordsFromParcel(parcel);
        if (hadRecords && (_records == null || _records.isEmpty())) {
            Timber.e("Failed to restore _records from serialized state");
            throw new IllegalStateException("Failed to restore _records from serialized state");
        }

        _needsSearch = parcel.readBool();
    }

    public BaseListDataHolder(BaseListDataHolder<T> toCopy) {
        super(toCopy);
        _needsSearch = toCopy._needsSearch;
        // Copies into a new list, so adding to or clearing the copy leaves the source holder's
        // list unchanged.
        _records = new ArrayList<T>(toCopy._records);
    }

    @Override
    public void writeToParcel(ParcelWriter parcel) {
        super.writeToParcel(parcel);
        boolean hasRecords = !_records.isEmpty();
        parcel.writeBool(hasRecords);
        writeRecordsToParcel(parcel, _records);

        parcel.writeBool(_needsSearch);
    }

    public abstract void writeRecordsToParcel(ParcelWriter parcel, List<T> records);

	public abstract List<T> readRecordsFromParcel(ParcelReader parcel);

    public final void addRecords(List<T> toAdd) {
        // Appends to whatever list is current; after setRecords that is the caller's own list.
        _records.addAll(toAdd);
    }

    public void clearRecords() {
        _records.clear();
    }

    public List<T> getRecords() {
        return _records;
    }

    public final void setRecords(List<T> value) {
        // Stores the given list itself, not a copy, so later changes through either reference are
        // shared.
        _records = value;
    }

    public boolean isNeedsSearch() {
        return _needsSearch;
    }

    public void setNeedsSearch(boolean value) {
        _needsSearch = value;
    }

}
