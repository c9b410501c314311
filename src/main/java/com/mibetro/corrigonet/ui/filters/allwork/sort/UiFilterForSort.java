/*
 * A list filter whose value is a sort order. It shows that value as text and edits it through
 * FilterForSortEditorActivity. The Editor sends the filter's current sort order to the activity
 * and writes the returned order back into the filter's data holder.
 */
package com.mibetro.corrigonet.ui.filters.allwork.sort;

import android.content.Intent;

import com.mibetro.common.localization.LS;
import com.mibetro.common.sorting.SortOrder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.filters.SimpleDataFilter;
import com.mibetro.common.ui.filters.SimpleUiFilterWithEditor;
import com.mibetro.common.ui.filters.UiFilterEditor;
import com.mibetro.common.utils.tools.StringTools;

import java.util.Arrays;

public class UiFilterForSort
        extends SimpleUiFilterWithEditor<FilterForSortDataHolder, UiFilterEditor<? extends UiFilterForSort>> {
    /**
     * Keeps the typed filter so the Editor can reach it through getDataFilter.
     */
    private final DataFilterForSort _dataFilter;

    public UiFilterForSort(DataFilterForSort dataFilter) {
        super(dataFilter, new Editor());
        _dataFilter = dataFilter;
    }

    @Override
    public LS getNonEmptyValue(FilterForSortDataHolder dh) {
        // Joins the sort field label and then the direction label with ", " to make the summary
        // text.
        SortOrder<WoListSortBy> sortOrder = dh.getSortOrder();
        return StringTools.joinList(Arrays.asList(
                sortOrder.getSortBy().getDisplayableName(),
                sortOrder.getSortDirection().getDisplayableName()),
                LS.fromString(", "));
    }

    public DataFilterForSort getDataFilter() { return _dataFilter; }

    public static class Editor implements UiFilterEditor<UiFilterForSort> {
        @Override
        public Intent createEditIntent(UiFilterForSort filter, MibetroUiContext context, boolean readyForFilter) {
            SimpleDataFilter dataFilter = filter.getDataFilter();
            return FilterForSortEditorActivity.createEditIntent(context, dataFilter.getEditorScrTitle(),
                    ((FilterForSortDataHolder) dataFilter.getDataHolder()).getSortOrder());
        }

        @Override
        public void handleEditResult(UiFilterForSort filter, Intent data) {
            SortOrder<WoListSortBy> sortOrder = FilterForSortEditorActivity.getData(data);
            FilterForSortDataHolder dataHolder = filter.getDataHolder();
            // Replaces the holder's sort order with the one the editor returned from save.
            dataHolder.setSortOrder(sortOrder);
        }
    }
}
