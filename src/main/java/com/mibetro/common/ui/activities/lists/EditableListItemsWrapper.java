/*
 * Keeps an editable list as two header-led sections, selected and available, and exposes them as
 * one flat list. The constructor splits an incoming flat list by its headers. The add and remove
 * methods turn flat positions into section indexes and move items between the sections. Each
 * change refreshes both headers' empty flags, and the whole state can be written to and read back
 * from a parcel.
 */
package com.mibetro.common.ui.activities.lists;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.serialization.SerializationUtils;
import com.mibetro.common.ui.activities.lists.items.AbstractListItem;
import com.mibetro.common.ui.activities.lists.items.HeaderItem;
import com.mibetro.common.ui.activities.lists.items.ListItem;
import com.mibetro.corrigonet.MibetroContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

public class EditableListItemsWrapper<T extends EditableListItem> implements MibetroParcelable {

    private final HeaderItem<?> _selectedHeader;
    private final HeaderItem<?> _availableHeader;

    private final List<ListItem<T>> _selectedItems;
    private final List<ListItem<T>> _availableItems;

    private boolean _isDragEnabled;

    public EditableListItemsWrapper(List<AbstractListItem<?>> items, boolean isDragEnabled) {
        // The first header in input order becomes the selected section and the second becomes the
        // available one, so the input needs at least two distinct headers. Any further headers and
        // their items are ignored.
        LinkedHashMap<HeaderItem<?>, List<ListItem<T>>> steps = buildItemsMap(items);

        List<HeaderItem<?>> headerKeys = new ArrayList<>(steps.keySet());
        _selectedHeader = headerKeys.get(0);
        _availableHeader = headerKeys.get(1);

        List<List<ListItem<T>>> availableItemsList = new ArrayList<>(steps.values());
        _selectedItems = availableItemsList.get(0);
        _availableItems = availableItemsList.get(1);

        _isDragEnabled = isDragEnabled;

        updateEmptyState();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so both sides must change
     * together.
     */
    private EditableListItemsWrapper(ParcelReader reader) {
        _selectedHeader = reader.readMibetroParcelable();
        _availableHeader = reader.readMibetroParcelable();
        _selectedItems = reader.readTypedList();
        _availableItems = reader.readTypedList();
        _isDragEnabled = reader.readBool();
    }

    /**
     * Groups each non-header item under the nearest header before it, keeping header order through
     * the LinkedHashMap. A header seen again (by equals) reuses its list. An item before any
     * header looks up the null key, gets no list and fails.
     */
    private static <T extends EditableListItem> LinkedHashMap<HeaderItem<?>, List<ListItem<T>>> buildItemsMap(List<AbstractListItem<?>> items) {
        LinkedHashMap<HeaderItem<?>, List<ListItem<T>>> itemsMap = new LinkedHashMap<>();
        HeaderItem<?> prevHeader = null;
        for (AbstractListItem<?> item : items) {
            if (item.isHeader()) {
                prevHeader = (HeaderItem<?>) item;
                if (!itemsMap.containsKey(prevHeader)) {
                    itemsMap.put(prevHeader, new ArrayList<>());
                }
            } else {
                //noinspection unchecked
                itemsMap.get(prevHeader).add((ListItem<T>) item);
            }
        }
        return itemsMap;
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        writer.writeMibetroParcelable(_selectedHeader);
        writer.writeMibetroParcelable(_availableHeader);
        writer.writeTypedList(_selectedItems);
        writer.writeTypedList(_availableItems);
        writer.writeBool(_isDragEnabled);
    }

    /**
     * Rebuilds the layout the position helpers assume: selected header at index 0, selected items
     * from 1, then the available header, then the available items.
     */
    public List<AbstractListItem<?>> getItems() {
        List<AbstractListItem<?>> result = new ArrayList<>();
        result.add(_selectedHeader);
        result.addAll(_selectedItems);
        result.add(_availableHeader);
        result.addAll(_availableItems);
        return result;
    }

    /**
     * With 3 selected items the available header sits at index 4, so position 6 gives 6 - 3 - 2 =
     * 1, the second available item.
     */
    private int adjustAvailableItemPosition(int position) {
        return position - _selectedItems.size() - 2;
    }

    private int adjustSelectedItemPosition(int position) {
        return position - 1;
    }

    /**
     * Copies the item through a parcel so the selected entry is independent of the available one.
     * A single-instance item is removed before the add, while the selected count used by the
     * offset still matches the caller's position.
     */
    public void addSelected(MibetroContext context, int position) {
        T dataItem = SerializationUtils.cloneViaParcel(_availableItems.get(adjustAvailableItemPosition(position)).getDataItem());
        if (dataItem.isSingleInstanceOnly()) {
            removeAvailable(position);
        }
        addSelected(context, dataItem);
    }

    public void addSelected(MibetroContext context, T dataItem) {
        // Items allowed more than once get a display name distinct from every name already
        // selected.
        if (!dataItem.isSingleInstanceOnly()) {
            List<String> disabledNames = getSelectedDataItems()
                    .stream()
                    .map(i -> i.getDisplayableName(context))
                    .collect(Collectors.toList());
            dataItem.setUniqueDisplayableName(context, disabledNames);
        }
        dataItem.setSelected(true);
        ListItem<T> listItem = new ListItem<T>(dataItem);
        // With dragging on, new items go to the end; otherwise the list stays sorted by order.
        if (_isDragEnabled) {
            _selectedItems.add(listItem);
        } else {
            _selectedItems.add(getOrderedListInsertIndex(_selectedItems, listItem), listItem);
        }
        updateEmptyState();
    }

    /**
     * Only single-instance items return to the available section, at their order position; others
     * leave the wrapper entirely.
     */
    public void removeSelected(int position) {
        ListItem<T> listItem = _selectedItems.get(adjustSelectedItemPosition(position));
        _selectedItems.remove(adjustSelectedItemPosition(position));
        listItem.getDataItem().setSelected(false);
        if (listItem.getDataItem().isSingleInstanceOnly()) {
            _availableItems.add(getOrderedListInsertIndex(_availableItems, listItem), listItem);
        }
        updateEmptyState();
    }

    /**
     * Returns the first index whose order is not lower than the new item's, so it lands before
     * equal orders: orders 1, 3, 5 with a new 3 give index 1, and an empty list gives 0.
     */
    private int getOrderedListInsertIndex(List<ListItem<T>> items, ListItem<T> listItem) {
        int indexToInsert = 0;
        int itemOrder = listItem.getDataItem().getOrder();

        int length = items.size();

        while (indexToInsert < length && items.get(indexToInsert).getDataItem().getOrder() < itemOrder) {
            indexToInsert++;
        }
        return indexToInsert;
    }

    public void removeAvailable(int position) {
        _availableItems.remove(adjustAvailableItemPosition(position));
        updateEmptyState();
    }

    public void removeAvailable(ListItem<T> item) {
        _availableItems.remove(item);
        updateEmptyState();
    }

    /**
     * toReplace must be in the available list, since its index is used directly.
     */
    public void replaceAvailable(ListItem<T> toReplace, ListItem<T> replaceFor) {
        int pos = _availableItems.indexOf(toReplace);
        _availableItems.set(pos, replaceFor);
        updateEmptyState();
    }

    private void updateEmptyState() {
        _availableHeader.setEmpty(_availableItems.isEmpty());
        _selectedHeader.setEmpty(_selectedItems.isEmpty());
    }

    public List<T> getSelectedDataItems() {
        return ListItem.unwrapDataItems(_selectedItems);
    }

    public List<ListItem<T>> getAvailableListItems() {
        return _availableItems;
    }
}
