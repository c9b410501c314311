/*
 * Wraps a date range data filter for display and editing. getNonEmptyValue renders the holder's
 * range as a short label. The nested Editor opens FilterByDateRangeEditorActivity with the current
 * range and writes the edited range back into the data filter's holder.
 */
package com.mibetro.corrigonet.ui.filters.allwork.date;

import android.content.Intent;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.filters.SimpleDataFilter;
import com.mibetro.common.ui.filters.SimpleUiFilterWithEditor;
import com.mibetro.common.ui.filters.UiFilterEditor;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.R;

/**
 * UI filter for filtering SRs by due to date
 */
public class UiFilterByDueDate extends SimpleUiFilterWithEditor<FilterByDateRangeDataHolder, UiFilterEditor<? extends UiFilterByDueDate>> {
    /**
     * Kept with its concrete type so Editor can reach the editor title and the holder through
     * getDataFilter.
     */
    private final BaseDataFilterByDateRange _dataFilter;

    public UiFilterByDueDate(BaseDataFilterByDateRange dataFilter) {
        super(dataFilter, new Editor());
        _dataFilter = dataFilter;
    }

    public BaseDataFilterByDateRange getDataFilter() {
        return _dataFilter;
    }

    @Override
    public LS getNonEmptyValue(FilterByDateRangeDataHolder filterDataHolder) {
        DateRange dateRange = filterDataHolder.getDateRange();
        // A zero start means only an end bound is set, which gives a "before" label with the end
        // date. A zero end gives a "since" label with the start date. With both bounds set, the
        // interval between them is formatted.
        if (dateRange.getStartDate() == 0) {
            return LS.fromResId(R.string.filter_date_by_date_before, DateTools.formatDate(dateRange.getEndDate()));
        }
        else if (dateRange.getEndDate() == 0) {
            return LS.fromResId(R.string.filter_date_by_date_since, DateTools.formatDate(dateRange.getStartDate()));
        }
        else {
            return DateTools.formatDateInterval(
                    dateRange.getStartDate(),
                    dateRange.getEndDate()
            );
        }
    }

    public static class Editor implements UiFilterEditor<UiFilterByDueDate> {
        @Override
        public Intent createEditIntent(UiFilterByDueDate uiFilter, MibetroUiContext context, boolean firstEdit) {
            SimpleDataFilter<FilterByDateRangeDataHolder> dataFilter = uiFilter.getDataFilter();
            return FilterByDateRangeEditorActivity.createIntent(
                    context,
                    dataFilter.getEditorScrTitle(),
                    dataFilter.getDataHolder().getDateRange()
            );
        }

        @Override
        public void handleEditResult(UiFilterByDueDate uiFilter, Intent editResult) {
            // Replaces the holder's range object with the one returned by the editor, so no field
            // of the old range is kept.
            uiFilter.getDataFilter().getDataHolder().setDateRange(FilterByDateRangeEditorActivity.getData(editResult));
        }
    }
}
