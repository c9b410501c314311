/*
 * A selectable list entry wrapping one work-order category, with a selection flag that can change
 * while the category is fixed. The entry writes itself to a parcel as the category followed by the
 * flag, and its parcel constructor reads them back in that order. Static helpers wrap a list of
 * categories into entries and unwrap entries back into categories. Name and sort order come from
 * the category.
 */
package com.mibetro.corrigonet.ui.mywork;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.activities.lists.EditableListItem;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.mywork.widgets.WoCategory;

import java.util.LinkedList;
import java.util.List;

public class EditWoCountWidgetFolderItem<CategoryT extends WoCategory> implements MibetroParcelable, EditableListItem {
    private final CategoryT _category;
    private boolean _selected;

    public EditWoCountWidgetFolderItem(CategoryT category, boolean selected) {
        _category = category;
        _selected = selected;
    }

    /**
     * Must read in the same order writeToParcel writes: the serialized category first, then the
     * boolean.
     */
    public EditWoCountWidgetFolderItem(ParcelReader reader) {
        _category = reader.readSerializable();
        _selected = reader.readBool();
    }

    /**
     * Every resulting item gets the same selected flag, and source order is kept. An empty input
     * gives an empty list.
     */
    public static <CategoryT extends WoCategory> List<EditWoCountWidgetFolderItem<CategoryT>> wrapCategories(List<CategoryT> categories, boolean selected) {
        final List<EditWoCountWidgetFolderItem<CategoryT>> result = new LinkedList<EditWoCountWidgetFolderItem<CategoryT>>();
        for (CategoryT c : categories) {
            result.add(new EditWoCountWidgetFolderItem<CategoryT>(c, selected));
        }
        return result;
    }

    public void writeToParcel(ParcelWriter writer) {
        writer.writeSerializable(_category);
        writer.writeBool(_selected);
    }

    /**
     * The reverse of wrapCategories, keeping item order but dropping each item's selection state.
     * For example, three items with mixed flags yield their three categories in the same order.
     */
    public static <CategoryT extends WoCategory> List<CategoryT> unwrapCategories(List< EditWoCountWidgetFolderItem<CategoryT>> items) {
        final List<CategoryT> result = new LinkedList<CategoryT>();
        for (EditWoCountWidgetFolderItem<CategoryT> item : items) {
            result.add(item.getCategory());
        }
        return result;
    }

    @Override
    public String getDisplayableName(BaseContext context) {
        // The category stores a string resource id, which is resolved to text through the context.
        return context.getString(_category.getCaption());
    }

    @Override
    public int getOrder() {
        return _category.getOrder();
    }

    @Override
    public boolean isSelected() {
        return _selected;
    }

    @Override
    public void setSelected(boolean selected) {
        _selected = selected;
    }

    @Override
    public boolean isAlwaysSelected() {
        // An item is never forced on, so the user can deselect any folder.
        return false;
    }

    @Override
    public void setUniqueDisplayableName(MibetroContext context, List<String> allDisplayableNames) {

    }

    @Override
    public boolean isSingleInstanceOnly() {
        // Each category entry is treated as single-instance in the editable list.
        return true;
    }

    public CategoryT getCategory() {
        return _category;
    }
}
