/*
 * Keeps a multi-choice static-data selection, stored as ids in the data holder. The nested Editor
 * keeps no state. On open, it takes the filter model, the screen title and the current ids from
 * the data filter. On return, it replaces the holder's ids with the ids the screen sends back. The
 * summary text joins the names of the items that the data filter reports.
 */
package com.mibetro.common.ui.filters;

import android.content.Intent;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.filters.filters.DataFilterByStaticDataList;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.staticdata.StaticData;

import java.util.stream.Collectors;

public class UiFilterByStaticDataList<T extends StaticData>
        extends SimpleUiFilterWithEditor<FilterByStaticDataListDataHolder, UiFilterEditor<? extends UiFilterByStaticDataList>> {
    private final DataFilterByStaticDataList<T> _dataFilter;

    public UiFilterByStaticDataList(DataFilterByStaticDataList<T> dataFilter) {
        // The Editor uses a wildcard type, so it needs no model or type argument at construction.
        super(dataFilter, new Editor());
        _dataFilter = dataFilter;
    }

    @Override
    public LS getNonEmptyValue(FilterByStaticDataListDataHolder dataHolder) {
        // The names come from _dataFilter.getStaticDataItems(), not from the dataHolder argument,
        // and are joined with a comma and a space. Two items named "A" and "B" give "A, B".
        return StringTools.joinList(
                _dataFilter.getStaticDataItems().stream()
                        .map(StaticData::getDisplayableName)
                        .collect(Collectors.toList()),
                LS.fromString(", ")
        );
    }

    public DataFilterByStaticDataList<T> getDataFilter() {
        return _dataFilter;
    }

    public static class Editor implements UiFilterEditor<UiFilterByStaticDataList<?>> {

        @Override
        public Intent createEditIntent(UiFilterByStaticDataList<?> filter,
                                                            MibetroUiContext uiContext, boolean isResumed) {
            final DataFilterByStaticDataList<?> dataFilter = filter.getDataFilter();
            return FilterByStaticDataListEditorActivity.createEditIntent(
                    uiContext,
                    dataFilter.getFilterModel(),
                    dataFilter.getEditorScrTitle(),
                    dataFilter.getDataHolder().getIds(),
                    isResumed
            );
        }

        @Override
        public void handleEditResult(UiFilterByStaticDataList<?> filter, Intent data) {
            // The returned ids replace the old ones as a whole, with no merging.
            filter.getDataHolder().setIds(FilterByStaticDataListEditorActivity.getData(data));
        }
    }
}
