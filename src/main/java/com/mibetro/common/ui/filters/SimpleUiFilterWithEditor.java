/*
 * Shows a filter as a label and value row with a chevron, and opens a separate editor screen when
 * tapped. showFilterEditor lets FilterT build the launch intent and starts it with the data
 * filter's request code. The result returns through handleEditResult, which ignores other request
 * codes, lets the editor apply the intent and marks the filter enabled from the UI. The shown
 * value is a fixed resource string while the data holder is empty, and comes from getNonEmptyValue
 * otherwise.
 */
package com.mibetro.common.ui.filters;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.VerticalLabelValueIconLayout;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.filters.FilterDataHolder;
import com.mibetro.common.ui.datasources.filters.SimpleDataFilter;
import com.mibetro.common.ui.delegatedactions.ActivityIntentWrapper;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.tools.UITools;

public abstract class SimpleUiFilterWithEditor<DataHolder extends FilterDataHolder, FilterT extends UiFilterEditor>
        extends SimpleUiFilter<DataHolder>
        implements UiFilterWithEditor {
    private final FilterT _filterEditor;
    /**
     * This holds the row created by createFilterView. fillUI relies on it, and detachUI clears it
     * along with the base view.
     */
    private VerticalLabelValueIconLayout _uiView;

    public SimpleUiFilterWithEditor(SimpleDataFilter<DataHolder> dataFilter, FilterT filterEditor) {
        super(dataFilter);
        _filterEditor = filterEditor;
    }

    @Override
    public final View createFilterView(MibetroUiContext uiContext, LayoutInflaterWrapper inflaterWrapper, ViewGroup parent) {
        VerticalLabelValueIconLayout uiView = FieldFactory.getVerticalLabelValueArrowLayout(parent);
        _uiView = uiView;
        // The selectable background gives the tappable row its touch feedback.
        uiView.setBackground(UITools.fetchSelectableItemBackground(uiContext.getWrappedContext()));
        return uiView;
    }

    @Override
    public final void detachUI() {
        super.detachUI();
        _uiView = null;
    }

    @Override
    public final void fillUI(MibetroUiContext uiContext, DataHolder dataHolder) {
        _uiView.setLabel(getDisplayableName());
        _uiView.setValue(uiContext.getString(getValue()));
        _uiView.setValueTruncate(true);
        _uiView.setChevronIconDrawable(true);
    }

    @Override
    public void validate(DataHolder dataHolder, ValidationMessageBuilder messageBuilder) {
        super.validate(dataHolder, messageBuilder);
    }

    @Override
    public ListItemClickListener getListItemClickListener(final MibetroUiContext uiContext) {
        // A tap opens the editor in edit mode, with isAddScenario set to false.
        return new SafeListItemClickListener() {
            @Override
            public void handle() {
                showFilterEditor(uiContext, false);
            }
        };
    }

    public abstract LS getNonEmptyValue(DataHolder dataHolder);

    @Override
    public final LS getValueImpl(DataHolder dataHolder) {
        if (dataHolder.isEmpty()) {
            return LS.fromResId(2131820889);
        }
        return getNonEmptyValue(dataHolder);
    }

    @Override
    public final boolean handleEditResult(int requestCode, Intent dataIntent) {
        // Returning false lets UIFiltersList go on to the next filter with an editor.
        if (getEditorRequestCode() != requestCode) {
            return false;
        }
        _filterEditor.handleEditResult(this, dataIntent);
        // A value chosen in the editor also switches the filter on.
        setEnabledFromUi(Boolean.TRUE);
        return true;
    }

    @Override
    public final void showFilterEditor(MibetroUiContext uiContext, boolean isAddScenario) {
        Intent intent = _filterEditor.createEditIntent(this, uiContext, isAddScenario);
        new ActivityIntentWrapper(intent, getEditorRequestCode()).showUI(uiContext);
    }

    /**
     * The value changes only through the editor result, so nothing is read from the row.
     */
    @Override
    public void readFromUI(DataHolder dataHolder) {
    }

}
