/*
 * Wraps a filter set for the picker list, adding a description and an ignore-on-save flag that
 * starts true.
 */
package com.mibetro.common.ui.activities.lists;

import com.mibetro.common.localization.LS;

public class FilterSetListItem {
    private final FilterSet _filterSet;
    private String _description;
    private boolean _ignoreOnSave = true;

    private FilterSetListItem(FilterSet filterSet) {
        _filterSet = filterSet;
    }

    public static FilterSetListItem wrap(FilterSet filterSet) {
        return new FilterSetListItem(filterSet);
    }

    public FilterSet getFilterSet() {
        return _filterSet;
    }

    /**
     * Only stored sets are selectable; default and custom sets are not, nor is a set with no type.
     */
    public boolean isSelectable() {
        return !_filterSet.isDefault() && !_filterSet.isCustom();
    }

    public LS getDisplayableName() {
        return _filterSet.getDisplayableName();
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        this._description = description;
    }

    public boolean isIgnoreOnSave() {
        return _ignoreOnSave;
    }

    public void setIgnoreOnSave(boolean ignoreOnSave) {
        this._ignoreOnSave = ignoreOnSave;
    }
}
