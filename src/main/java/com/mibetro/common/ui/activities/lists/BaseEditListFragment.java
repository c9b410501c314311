/*
 * Provides a fragment base for editing a grouped list whose items are either selected or
 * available. Tapping a selected item removes it unless it is always selected, and tapping an
 * available item adds it. Both go through a `CheckList` that subclasses can fill with checks, and
 * its parcelable action then calls `removeSelectedItem` or `addSelectedItem`. Those methods, and
 * drag reordering, never edit the current UI data holder in place. They change a clone, whose
 * `EditableListItemsWrapper` tracks the selected and available items, and then install that clone.
 * Row view type, icon and drag handle are all chosen from the item's selected state.
 */
package com.mibetro.common.ui.activities.lists;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.items.AbstractListItem;
import com.mibetro.common.ui.activities.lists.items.ListItem;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.LabelDragHandleLayout;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.ListUiDataHolder;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.datasources.list.ListDataHolder;
import com.mibetro.common.ui.datasources.list.ListDataSource;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.checks.AllChecksPassedAction;
import com.mibetro.corrigonet.ui.checks.CheckList;
import com.mibetro.enterprise.R;

import java.util.List;

public abstract class BaseEditListFragment<T extends EditableListItem, UIDataHolderT extends BaseEditListFragment.UIDataHolder<T>, DataSourceT extends ListDataSource<? extends AbstractListItem<?>, ? extends DataHolderT>, DataHolderT extends ListDataHolder<AbstractListItem<?>> & IEditDataHolder<UIDataHolderT>> extends BaseGroupedListFragment<UIDataHolderT, DataSourceT, DataHolderT> {
    public BaseEditListFragment() {
        super();
    }

    public BaseEditListFragment(int layoutViewId) {
        super(layoutViewId);
    }

    /**
     * Parcelable, so a pending add keeps its item and position while checks are running;
     * `onAction` performs the add on the fragment it is given.
     */
    public static class AddSelectedItemAction<T extends EditableListItem> extends AllChecksPassedAction<BaseEditListFragment<T, ?, ?, ?>> {
        private final T _listItem;
        private final int _abailablePosition;

        public AddSelectedItemAction(T listItem, int abailablePosition) {
            _listItem = listItem;
            _abailablePosition = abailablePosition;
        }

        public AddSelectedItemAction(ParcelReader parcelReader) {
            super(parcelReader);
            // The read order must match `writeToParcel`: the superclass data, then the item, then
            // the position.
            _listItem = (T)parcelReader.readMibetroParcelable();
            _abailablePosition = parcelReader.readInt();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeMibetroParcelable(_listItem);
            parcelWriter.writeInt(_abailablePosition);
        }

        @Override
        public void onAction(BaseEditListFragment<T, ?, ?, ?> activity, CheckList<BaseEditListFragment<T, ?, ?, ?>> checks) {
            activity.addSelectedItem(_listItem, _abailablePosition);
        }
    }

    /**
     * Mirrors the add action; its position is the tapped row's position, which `onRemoveItem`
     * receives.
     */
    public static class RemoveSelectedItemAction<T extends EditableListItem> extends AllChecksPassedAction<BaseEditListFragment<T, ?, ?, ?>> {
        private final T _listItem;
        private final int _selectedPosition;

        public RemoveSelectedItemAction(T listItem, int selectedPosition) {
            _listItem = listItem;
            _selectedPosition = selectedPosition;
        }

        public RemoveSelectedItemAction(ParcelReader parcelReader) {
            super(parcelReader);
            // The read order must match `writeToParcel`: the superclass data, then the item, then
            // the position.
            _listItem = (T)parcelReader.readMibetroParcelable();
            _selectedPosition = parcelReader.readInt();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeMibetroParcelable(_listItem);
            parcelWriter.writeInt(_selectedPosition);
        }

        @Override
        public void onAction(BaseEditListFragment<T, ?, ?, ?> activity, CheckList<BaseEditListFragment<T, ?, ?, ?>> checks) {
            activity.removeSelectedItem(_listItem, _selectedPosition);
        }
    }
    
    /**
     * Runs the overridable `onRemoveItem` hook on a clone, then installs the clone with a full UI
     * rebuild, so the hook never touches the holder currently on screen.
     */
    public final void removeSelectedItem(T listItem, int selectedPosition) {
        final UIDataHolderT dataHolderClone = getUiDataHolderClone();
        onRemoveItem(dataHolderClone, listItem, selectedPosition);
        setDataHolderAndRebuildUI(dataHolderClone);
    }

    /**
     * Follows the same clone, hook and rebuild sequence as `removeSelectedItem`, using
     * `onAddItem`.
     */
    public final void addSelectedItem(T listItem, int availablePosition) {
        final UIDataHolderT dataHolderClone = getUiDataHolderClone();
        onAddItem(dataHolderClone, listItem, availablePosition);
        setDataHolderAndRebuildUI(dataHolderClone);
    }

    /**
     * The default removes by position alone and ignores `listItem`; overrides can use the item.
     */
    public void onRemoveItem(UIDataHolderT dataHolderClone, T listItem, int selectedPosition) {
        dataHolderClone.removeSelected(selectedPosition);
    }

    /**
     * The default adds the item at the tapped available position, passing the fragment's context
     * to the wrapper.
     */
    public void onAddItem(UIDataHolderT dataHolderClone, T listItem, int availablePosition) {
        dataHolderClone.addSelected(getMibetroContext(), availablePosition);
    }

    /**
     * After a drag, the reordered rows replace the clone's items through `setItems`. The clone is
     * installed with `setDataHolder`, not the rebuild variant that add and remove use.
     */
    @Override
    public void onListItemsOrderChanged(List<AbstractListItem<?>> items) {
        super.onListItemsOrderChanged(items);
        final UIDataHolderT dataHolderClone = getUiDataHolderClone();
        dataHolderClone.setItems(items);
        setDataHolder(dataHolderClone);
    }

    public static abstract class UIDataHolder<T extends EditableListItem> extends BaseDataHolder implements ListUiDataHolder<AbstractListItem<?>> {
        /**
         * Owns the selected and available split of the rows; `setItems` replaces the whole wrapper
         * rather than editing it.
         */
        private EditableListItemsWrapper<T> _itemsWrapper;

        public UIDataHolder(final List<AbstractListItem<?>> items, boolean isDragEnabled) {
            _itemsWrapper = new EditableListItemsWrapper<>(items, isDragEnabled);
        }

        public UIDataHolder(ParcelReader parcelReader) {
            super(parcelReader);
            _itemsWrapper = (EditableListItemsWrapper<T>)parcelReader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeMibetroParcelable(_itemsWrapper);
        }

        @Override
        public List<AbstractListItem<?>> getItems() {
            return _itemsWrapper.getItems();
        }

        @Override
        public void setItems(List<AbstractListItem<?>> items) {
            // The new wrapper takes the current `isDragEnabled` value, so a subclass answer that
            // changes over time affects only later calls.
            _itemsWrapper = new EditableListItemsWrapper<>(items, isDragEnabled());
        }

        public void addSelected(MibetroContext context, int position) {
            _itemsWrapper.addSelected(context, position);
        }

        public void addSelected(MibetroContext context, T listItem) {
            _itemsWrapper.addSelected(context, listItem);
        }

        public void removeSelected(int selectedPosition) {
            _itemsWrapper.removeSelected(selectedPosition);
        }

        public void removeAvailable(ListItem<T> item) {
            _itemsWrapper.removeAvailable(item);
        }

        public List<T> getSelectedDataItems() {
            return _itemsWrapper.getSelectedDataItems();
        }

        public List<ListItem<T>> getAvailableDataItems() {
            return _itemsWrapper.getAvailableListItems();
        }

        public void replaceAvailable(ListItem<T> oldItem, ListItem<T> newItem) {
            _itemsWrapper.replaceAvailable(oldItem, newItem);
        }

        /**
         * Also decides the fragment's `isDragEnabled` result and whether `fillItemView` shows drag
         * handles.
         */
        public abstract boolean isDragEnabled();
    }

    /**
     * Empty by default, so an add goes ahead with no extra checks unless a subclass adds some to
     * the list.
     */
    @SuppressWarnings("unused")
    /* Default handlers */
    public void fillAddItemChecks(CheckList<BaseEditListFragment<T, ?, ?, ?>> checkList, T item, int availablePosition) {
    }

    /**
     * Empty by default, so a remove goes ahead with no extra checks unless a subclass adds some to
     * the list.
     */
    @SuppressWarnings("unused")
    /* Default handlers */
    public void fillRemoveItemChecks(CheckList<BaseEditListFragment<T, ?, ?, ?>> checkList, T item, int position) {
    }

    @SuppressWarnings("unused")
    /* Default handlers */
    @Override
    public void fillDataHolderImpl(UIDataHolderT dataHolder) {
    }

    @Override
    public List<AbstractListItem<?>> getListItems(DataHolderT dataHolder) {
        return getUiDataHolder().getItems();
    }

    @Override
    public int getItemViewTypeIdImpl(AbstractListItem<?> row, int position) {
        // The view type follows the selected flag of the wrapped `EditableListItem`; a row whose
        // data item is not an `EditableListItem` would fail this cast.
        return ((EditableListItem) row.getDataItem()).isSelected() ? R.id.recycler_view_type_edit_list_item_selected
                : R.id.recycler_view_type_edit_list_item_available;
    }

    @Override
    public View createHeaderView(LayoutInflaterWrapper layoutInflater, ViewGroup parent) {
        return layoutInflater.inflate(R.layout.component_section_header, parent, false);
    }

    @Override
    public View createItemViewImpl(LayoutInflaterWrapper layoutInflater, ViewGroup parent, int itemViewTypeId) {
        return FieldFactory.getLabelDragHandleLayout(parent);
    }

    @Override
    public void fillItemView(View view, ListItem<?> row) {
        final LabelDragHandleLayout layout = (LabelDragHandleLayout) view;
        final EditableListItem item = (EditableListItem)row.getDataItem();

        layout.setLabel(item.getDisplayableName(getMibetroContext()));
        @DrawableRes final int drawableResId;
        // Three icons are possible: a selected, always-selected item gets the disabled delete
        // icon, any other selected item gets the delete icon, and an available item gets the add
        // icon.
        if (item.isSelected()) {
            drawableResId = item.isAlwaysSelected() ? R.drawable.svg_ic_action_deleteline_disabled : R.drawable.svg_ic_action_deleteline;
        } else {
            drawableResId = R.drawable.svg_ic_action_addline;
        }
        layout.setLabelStartDrawable(ContextCompat.getDrawable(getWrappedContext(), drawableResId));
        // Only selected items can be dragged, and only when dragging is enabled for the holder.
        layout.setDragHandleVisible(isDragEnabled() && item.isSelected());
        setDefaultListItemBackground(layout);
    }

    @Override
    public void onClick(AbstractListItem<?> abstractRow, int position) {
        // Only rows of type 1, which are cast to `ListItem`, respond to taps; every other row type
        // is ignored.
        if (1 == abstractRow.getType()) {
            @SuppressWarnings("unchecked") ListItem<T> row = (ListItem<T>)abstractRow;
            T item = row.getDataItem();
            if (item.isSelected()) {
                // Always-selected items ignore taps, which matches the disabled delete icon shown
                // for them.
                if (!item.isAlwaysSelected()) {
                    final CheckList<BaseEditListFragment<T, ?, ?, ?>> checkList = new CheckList<>(new RemoveSelectedItemAction<>(item, position));
                    fillRemoveItemChecks(checkList, item, position);
                    checkList.startChecks(this);
                }
            } else {
                // The adapter position is passed through the checks and the action unchanged, down
                // to `onAddItem`.
                final CheckList<BaseEditListFragment<T, ?, ?, ?>> checkList = new CheckList<>(new AddSelectedItemAction<>(item, position));
                fillAddItemChecks(checkList, item, position);
                checkList.startChecks(this);
            }
        }
    }

    @Override
    public boolean isDragEnabled() {
        return getUiDataHolder().isDragEnabled();
    }
}
