/*
 * A text-pattern filter that builds its own input row. It takes the default edit field from
 * FieldFactory for the filters container and sets the row's weights and label. It returns the
 * field in a TextFilterViewInfo, together with an adapter that passes text, selection, cursor and
 * hint calls on to the field's EditText. This way the base class works through the adapter and
 * never touches the control type. The filter reports itself active in every case.
 */
package com.mibetro.common.ui.filters;

import android.view.ViewGroup;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.controls.BaseDefaultEditFieldLayout;
import com.mibetro.common.ui.controls.EditText;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.filters.SimpleDataFilter;
import com.mibetro.common.ui.datasources.filters.data.FilterBySearchPatternDataHolder;

public class UiFilterByPattern extends BaseUiFilterByPattern {

    public UiFilterByPattern(SimpleDataFilter<FilterBySearchPatternDataHolder> dataFilter,
                             LS displayableName) {
        super(dataFilter, displayableName);
    }

    @Override
    public TextFilterViewInfo createFilterViewImpl(MibetroUiContext context, LayoutInflaterWrapper layoutInflaterWrapper,
                                                   ViewGroup filtersHolder) {
        BaseDefaultEditFieldLayout view = FieldFactory.getDefaultEditField(filtersHolder);
        view.setWeights(35, 60);
        // The label is the filter's displayable name given to the constructor.
        view.setLabel(getDisplayableName());
        // The value view is cast to the control EditText, so a default edit field with any other
        // value view throws a ClassCastException here.
        return new TextFilterViewInfo(view, getEditTextAdapter((EditText)view.getValueView()));
    }

    /**
     * Each call makes a new adapter that captures the given EditText, so the adapter is tied to
     * the row built in the same createFilterViewImpl call.
     */
    private UIFilterEditTextAdapter getEditTextAdapter(final EditText editText) {
        return new UIFilterEditTextAdapter() {
            @Override
            public void setText(String text) {
                editText.setText(text);
            }

            @Override
            public String getStringValue() {
                return editText.getStringValue();
            }

            @Override
            public void setSelection(int start) {
                editText.setSelection(start);
            }

            @Override
            public int getCursorPositionForUiState() {
                return editText.getCursorPositionForUiState();
            }

            @Override
            public void setItalicHint(String hint) {
                editText.setHint(hint);
            }
        };
    }

    @Override
    public boolean isActive() {
        // This returns true whatever the field holds, so the filter counts as active even when its
        // text is empty.
        return true;
    }
}
