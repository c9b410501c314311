package com.mibetro.common.ui.activities.lists.items;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

/**
 * Base for rows in sectioned lists. It carries one parcelable data item, which headers may leave
 * null, and reports a view type.
 */
public abstract class AbstractListItem<T extends MibetroParcelable> implements MibetroParcelable {

    /**
     * Type constants double as view types, so they must stay distinct and must match what getType
     * returns.
     */
    public static final int TYPE_HEADER = 0;

    public static final int TYPE_ITEM = 1;

    protected final T _dataItem;

    /**
     * Creates AbstractListItem from data item.
     * @param dataItem Data item
     */
    public AbstractListItem(final T dataItem) {
        super();
        _dataItem = dataItem;
    }

    /**
     * Reads only the data item. Subclasses read their own fields afterwards, in the same order
     * they write them.
     */
    public AbstractListItem(final ParcelReader reader) {
        _dataItem = reader.readMibetroParcelable();
    }

    /**
     * {@inheritDoc}
     */
    public void writeToParcel(final ParcelWriter writer) {
        writer.writeMibetroParcelable(_dataItem);
    }

    /**
     * Gets data item.
     * @return Data item
     */
    public T getDataItem() {
        return _dataItem;
    }

    /**
     * Returns if this item is header.
     * @return <code>true</code> if this item is header, otherwise, <code>false</code>
     */
    public boolean isHeader() {
        return getType() == TYPE_HEADER;
    }

    /**
     * Returns if this item is a regular item.
     * @return <code>true</code> if this item is a regular item, otherwise, <code>false</code>
     */
    public boolean isItem() {
        return TYPE_ITEM == getType();
    }

    /**
     * Gets item type (for recycable type).
     * @return Item type
     */
    public abstract int getType();

}
