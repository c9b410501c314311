/*
 * Connects a single-choice enum data filter to an editor screen. The constructor wraps the
 * filter's available values once and gives that list to the nested Editor. When the screen is
 * opened, the Editor builds its intent from that list, the held value and the screen title. When
 * the screen returns, the Editor passes the chosen wrapper to setCurrentSelection, which stores it
 * in the data holder.
 */
package com.mibetro.common.ui.filters;

import android.content.Intent;

import com.mibetro.common.Displayable;
import com.mibetro.common.jcservice.UiStateIdentifiable;
import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.filters.data.FilterByEnumDataHolder;
import com.mibetro.common.ui.datasources.filters.filters.BaseDataFilterByEnum;

import java.util.List;

public class UiFilterByEnum<EnumT extends Enum<EnumT> & Displayable & UiStateIdentifiable>
        extends SimpleUiFilterWithEditor<FilterByEnumDataHolder<EnumT>,  UiFilterEditor<? extends UiFilterByEnum>> {
    private final BaseDataFilterByEnum<EnumT> _dataFilter;

    public UiFilterByEnum( BaseDataFilterByEnum<EnumT> dataFilter) {
        // The wrapped list is built only here and is kept by the Editor for every later open.
        super(dataFilter, new Editor<>(EnumWrapper.wrapList(dataFilter.getAvailableValues())));
        _dataFilter = dataFilter;
    }

    @Override
    public boolean isEnoughForRequest() {
        return _dataFilter.isEnoughForRequest();
    }

    @Override
    public LS getNonEmptyValue(FilterByEnumDataHolder<EnumT> dataHolder) {
        // This reads the held value with no null check, so the holder must hold a value when it is
        // called.
        return dataHolder.getValue().getDisplayableName();
    }

    public void setCurrentSelection(EnumWrapper<EnumT> filterEnumWrapper) {
        // A null result from the editor means no choice was made, so the holder is cleared rather
        // than given a null value.
        if (filterEnumWrapper != null) {
            getDataHolder().setValue(filterEnumWrapper);
        } else {
            getDataHolder().clear();
        }
    }

    public static class Editor<EnumT extends Enum<EnumT> & Displayable & UiStateIdentifiable>
            implements UiFilterEditor<UiFilterByEnum<EnumT>> {
        private final List<EnumWrapper<EnumT>> _enumValues;

        public Editor( List<EnumWrapper<EnumT>> enumValues) {
            _enumValues = enumValues;
        }

        @Override
        public Intent createEditIntent(UiFilterByEnum<EnumT> filter, MibetroUiContext uiContext, boolean isResumed) {
            // The held value is passed as it stands, so an empty holder sends no current selection
            // to the screen.
            return FilterByEnumEditorActivity.createIntent(uiContext, _enumValues, filter.getDataHolder().getValue(),
                    filter.getEditorScrTitle(), isResumed);
        }

        @Override
        public void handleEditResult(UiFilterByEnum<EnumT> filter, Intent data) {
            filter.setCurrentSelection(FilterByEnumEditorActivity.getData(data));
        }
    }
}
