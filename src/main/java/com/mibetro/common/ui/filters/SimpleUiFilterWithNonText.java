/*
 * Base for filters without a text field, which change their data holder directly and then ask the
 * list to validate and reload. createUI keeps the UI context only when it is a
 * FilteredListUiContext. validateFiltersAndReloadList uses that context to validate the filters
 * and load data in usual filter mode. Before createUI, after detachUI, or with any other context
 * type, that call does nothing.
 */
package com.mibetro.common.ui.filters;

import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.FilterMode;
import com.mibetro.common.ui.activities.lists.FilteredListUiContext;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.filters.FilterDataHolder;
import com.mibetro.common.ui.datasources.filters.SimpleDataFilter;

public abstract class SimpleUiFilterWithNonText<DataHolder extends FilterDataHolder>
        extends SimpleUiFilter<DataHolder> {
    private FilteredListUiContext _filteredListUiContextOrNull;

    public SimpleUiFilterWithNonText(SimpleDataFilter<DataHolder> dataFilter) {
        super(dataFilter);
    }

    @Override
    public final View createUI(MibetroUiContext uiContext, LayoutInflaterWrapper inflaterWrapper,
                               ViewGroup parent, boolean animateLayoutChanges) {
        _filteredListUiContextOrNull = uiContext instanceof FilteredListUiContext
                ? (FilteredListUiContext) uiContext
                : null;

        return super.createUI(uiContext, inflaterWrapper, parent, animateLayoutChanges);
    }

    @Override
    public void detachUI() {
        super.detachUI();
        _filteredListUiContextOrNull = null;
    }

    public final void validateFiltersAndReloadList() {
        // The field is read into a local once, so the null check and the call use the same
        // reference.
        FilteredListUiContext filteredListUiContextOrNull = _filteredListUiContextOrNull;
        if (filteredListUiContextOrNull != null) {
            filteredListUiContextOrNull.validateFiltersAndLoadData(FilterMode.USUAL_FILTER);
        }
    }

    /**
     * No reading from UI required for non-text filter.
     */
    @Override
    public final void readFromUI(DataHolder dataHolder) {
    }

}
