/*
 * Keeps a list of parcelable items on top of the dirty flag from BaseDataHolder. It serializes the
 * list as a typed list after the superclass fields, so the stream order matches on both sides.
 */
package com.mibetro.common.ui.core;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

import java.util.List;

public abstract class BaseListUiDataHolder<T extends MibetroParcelable> extends BaseDataHolder implements ListUiDataHolder<T> {
    private List<T> _items;

    public BaseListUiDataHolder(List<T> items) {
        super();
        _items = items;
    }

    public BaseListUiDataHolder(ParcelReader p) {
        super(p);
        _items = p.readTypedList();
    }

    @Override
    public void writeToParcel(ParcelWriter p) {
        // The flag must be written before the list, in the order the ParcelReader constructor
        // reads them back; swapping either side would misread the stream.
        super.writeToParcel(p);
        p.writeTypedList(_items);
    }

    @Override
    public List<T> getItems() {
        // Returns the stored list itself, so callers see and share later changes.
        return _items;
    }

    @Override
    public void setItems(List<T> items) {
        _items = items;
    }
}
