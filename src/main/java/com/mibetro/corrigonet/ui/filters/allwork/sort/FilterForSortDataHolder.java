/*
 * Holds the chosen work-list sort order, or null for none. It saves the order to parcels and JSON
 * UI state and restores it from them. The base class's state always goes first, in both
 * directions, with the sort order after it.
 */
package com.mibetro.corrigonet.ui.filters.allwork.sort;

import androidx.annotation.Nullable;

import com.mibetro.common.jcservice.JsonNodeParser;
import com.mibetro.common.jcservice.JsonNodeWriter;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.sorting.SortDirection;
import com.mibetro.common.sorting.SortOrder;
import com.mibetro.common.ui.datasources.filters.FilterDataHolder;
import com.mibetro.common.ui.state.UiStateParseException;

public class FilterForSortDataHolder extends FilterDataHolder {
    /**
     * Null means no sort is chosen; isEmpty reports exactly this, and clear restores it.
     */
    private SortOrder<WoListSortBy> _sortOrder = null;

    public FilterForSortDataHolder() {
    }

    public FilterForSortDataHolder(@Nullable SortOrder<WoListSortBy> sortOrder) {
        _sortOrder = sortOrder;
    }

    public FilterForSortDataHolder(ParcelReader pr) {
        super(pr);
        // Reads the sort order after the base state, matching the order writeToParcel uses.
        _sortOrder = (SortOrder<WoListSortBy>) pr.readMibetroParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeMibetroParcelable(_sortOrder);
    }

    @Override
    public void fillJson(JsonNodeWriter writer) {
        super.fillJson(writer);
        // An empty holder writes only the base fields, with no "field" or "ascending" keys.
        if (_sortOrder != null) {
            writer.put("field", _sortOrder.getSortBy().getUiStateId());
            writer.put("ascending", _sortOrder.getSortDirection().isAscending());
        }
    }

    @Override
    public void updateFromJson(JsonNodeParser node) throws UiStateParseException {
        super.updateFromJson(node);
        // Both keys are read unconditionally, and a new SortOrder replaces the old one, so the
        // holder is non-empty afterwards.
        WoListSortBy by = WoListSortBy.fromUiStateId(node.getString("field"));
        SortDirection direction = SortDirection.fromBoolean(node.getBoolean("ascending"));
        _sortOrder = new SortOrder<>(by, direction);
    }

    @Override
    public boolean isEmpty() {
        return _sortOrder == null;
    }

    @Override
    public void clear() {
        _sortOrder = null;
    }

    @Nullable
    public SortOrder<WoListSortBy> getSortOrder() {
        return _sortOrder;
    }

    public void setSortOrder(@Nullable SortOrder<WoListSortBy> sortOrder) {
        _sortOrder = sortOrder;
    }
}
