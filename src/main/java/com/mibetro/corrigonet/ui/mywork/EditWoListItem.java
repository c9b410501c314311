/*
 * Wraps one work-order list field for the editable list, bound to one view mode and carrying a
 * mutable selected flag. Sort order comes from the field's per-mode order, and non-removable
 * fields report themselves as always selected. Static helpers convert field lists to items and
 * back; both return LinkedLists in input order.
 */
package com.mibetro.corrigonet.ui.mywork;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.activities.lists.EditableListItem;
import com.mibetro.corrigonet.MibetroContext;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

public class EditWoListItem implements EditableListItem {
    private final WoListViewMode _viewMode;
    private final WoListField _woListField;
    private boolean _selected;

    public EditWoListItem(WoListViewMode viewMode, WoListField woListField, boolean selected) {
        _viewMode = viewMode;
        _woListField = woListField;
        _selected = selected;
    }

    /**
     * Reads in the same order writeToParcel writes: mode, field, selected flag.
     */
    public EditWoListItem(ParcelReader source) {
        _viewMode = (WoListViewMode) source.readSerializable();
        _woListField = (WoListField) source.readSerializable();
        _selected = source.readBool();
    }

    /**
     * Every produced item shares the given mode and selected flag.
     */
    public static List<EditWoListItem> wrapWoListFields(WoListViewMode viewMode, List<WoListField> woListFields, boolean selected) {
        return woListFields.stream()
                .map(v -> new EditWoListItem(viewMode, v, selected))
                .collect(Collectors.toCollection(LinkedList::new));
    }

    public static List<WoListField> unwrapWoListFields(List<EditWoListItem> woListItems) {
        return woListItems.stream()
                .map(EditWoListItem::getWoListField)
                .collect(Collectors.toCollection(LinkedList::new));
    }

    @Override
    public void writeToParcel(ParcelWriter destination) {
        destination.writeSerializable(_viewMode);
        destination.writeSerializable(_woListField);
        destination.writeBool(_selected);
    }

    @Override
    public String getDisplayableName(BaseContext baseContext) {
        return baseContext.getString(_woListField.getLabel());
    }

    @Override
    public void setUniqueDisplayableName(MibetroContext context, List<String> uniqueName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getOrder() {
        // Order depends on the mode, so the same field can sort differently in tile and list
        // views.
        return _woListField.getOrder(_viewMode);
    }

    @Override
    public boolean isAlwaysSelected() {
        return _woListField.isNonRemovable();
    }

    @Override
    public boolean isSelected() {
        return _selected;
    }

    @Override
    public void setSelected(boolean selected) {
        _selected = selected;
    }

    public WoListField getWoListField() {
        return _woListField;
    }

    @Override
    public boolean isSingleInstanceOnly() {
        return true;
    }

}
