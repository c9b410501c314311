/*
 * Connects a multi-choice enum data filter to an editor screen whose data holder keeps a list of
 * wrapped enum values. The nested Editor keeps no state of its own. When the screen is opened, it
 * reaches the data filter through getDataFilter and passes the title, the available values and the
 * current list. When the screen returns, its list replaces the holder's list. The summary text
 * joins the display names of the held values.
 */
package com.mibetro.common.ui.filters;

import android.content.Intent;

import com.mibetro.common.Displayable;
import com.mibetro.common.jcservice.UiStateIdentifiable;
import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.filters.data.BaseFilterByEnumListDataHolder;
import com.mibetro.common.ui.datasources.filters.filters.BaseDataFilterByEnumList;
import com.mibetro.common.utils.DisplayableComparator;
import com.mibetro.common.utils.tools.StringTools;

import java.util.List;
import java.util.stream.Collectors;

public class UiFilterByEnumList<EnumT extends Enum<EnumT> & Displayable & UiStateIdentifiable>
        extends SimpleUiFilterWithEditor<BaseFilterByEnumListDataHolder<EnumT>, UiFilterEditor<? extends UiFilterByEnumList>> {
    private final BaseDataFilterByEnumList<EnumT> _dataFilter;

    public UiFilterByEnumList(BaseDataFilterByEnumList<EnumT> dataFilter) {
        // The Editor is created empty because it reads everything from the filter at open time,
        // unlike the single-choice filter, which fixes its value list at construction.
        super(dataFilter, new Editor<>());
        _dataFilter = dataFilter;
    }

    @Override
    public boolean isEnoughForRequest() {
        return _dataFilter.isEnoughForRequest();
    }

    @Override
    public LS getNonEmptyValue(BaseFilterByEnumListDataHolder<EnumT> dataHolder) {
        // The names follow the order of the holder's list and are joined with a comma and a space.
        // For example, values named "Open" and "Closed" give "Open, Closed".
        return StringTools.joinList(
                EnumWrapper.unwrapList(dataHolder.getList()).stream()
                        .map(Displayable::getDisplayableName)
                        .collect(Collectors.toList()),
                LS.fromString(", ")
        );
    }

    /**
     * Lets the static Editor, which keeps no reference of its own, reach the data filter's title,
     * values and holder.
     */
    public BaseDataFilterByEnumList<EnumT> getDataFilter() {
        return _dataFilter;
    }

    public static class Editor<EnumT extends Enum<EnumT> & Displayable & UiStateIdentifiable>
            implements UiFilterEditor<UiFilterByEnumList<EnumT>> {

        @Override
        public Intent createEditIntent(UiFilterByEnumList<EnumT> filter, MibetroUiContext uiContext, boolean isResumed) {
            final BaseDataFilterByEnumList<EnumT> dataFilter = filter.getDataFilter();
            // The available values are read again and sorted with DisplayableComparator for the
            // current Mibetro context on every open, so the order follows their displayed names.
            return FilterByEnumListEditorActivity.createEditIntent(uiContext,
                    dataFilter.getEditorScrTitle(),
                    EnumWrapper.wrapList(
                            dataFilter.getAvailableValues().stream().sorted(new DisplayableComparator<>(uiContext.getMibetroContext())).collect(Collectors.toList())
                    ),
                    dataFilter.getDataHolder().getList(),
                    isResumed
            );
        }

        @Override
        public void handleEditResult(UiFilterByEnumList<EnumT> filter, Intent data) {
            // The returned list replaces the old one as a whole, with no merging.
            filter.getDataHolder().setList(FilterByEnumListEditorActivity.getData(data));
        }
    }
}
