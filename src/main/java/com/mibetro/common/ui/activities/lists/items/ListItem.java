package com.mibetro.common.ui.activities.lists.items;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;

import java.util.ArrayList;
import java.util.List;

public class ListItem<T extends MibetroParcelable> extends AbstractListItem<T> {

    /**
     * Creates list item with data item.
     * @param dataItem Data item
     */
    public ListItem(final T dataItem) {
        super(dataItem);
    }

    public ListItem(final ParcelReader reader) {
        super(reader);
    }

    /**
     * Wraps data items by <code>ListItem</code>.
     * @param dataItems Data items to wrap
     * @return Wrapped data items
     */
    public static <T extends MibetroParcelable> List<ListItem<T>> wrapDataItems(final List<T> dataItems) {
        // Builds a new list in input order. Empty input gives an empty list, and null input throws
        // NullPointerException.
        List<ListItem<T>> listItemList = new ArrayList<ListItem<T>>();
        for (T dataItem : dataItems) {
            listItemList.add(new ListItem<T>(dataItem));
        }
        return listItemList;
    }

    /**
     * Unwraps list items to get the data items.
     * @param listItems List items to unwrap
     * @return Data items
     */
    public static <T extends MibetroParcelable> List<T> unwrapDataItems(final List<ListItem<T>> listItems) {
        // Returns a new list in the same order. Null data items are copied through as null.
        List<T> dataItems = new ArrayList<T>();
        for (ListItem<T> objectListItem : listItems) {
            dataItems.add(objectListItem.getDataItem());
        }
        return dataItems;
    }

    @Override
    public int getType() {
        return TYPE_ITEM;
    }
}
