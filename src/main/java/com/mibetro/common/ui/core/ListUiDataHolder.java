package com.mibetro.common.ui.core;

import com.mibetro.common.serialization.MibetroParcelable;

import java.util.List;

/**
 * Items must be MibetroParcelable so BaseListUiDataHolder can write them as a typed list.
 */
public interface ListUiDataHolder<T extends MibetroParcelable> {
    List<T> getItems();

    void setItems(List<T> items);
}
