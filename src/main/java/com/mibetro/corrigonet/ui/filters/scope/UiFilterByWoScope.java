/*
 * Connects the scope filter to its editor screen. Editor builds the launch intent from the wrapped
 * data filter. When the editor returns, it stores the chosen Scope or clears the selection. The
 * filter's shown value is the selected scope's display name.
 */
package com.mibetro.corrigonet.ui.filters.scope;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.filters.SimpleUiFilterWithEditor;
import com.mibetro.common.ui.filters.UiFilterEditor;

@SuppressWarnings("unchecked")
public class UiFilterByWoScope extends SimpleUiFilterWithEditor<ScopeDataFilterDataHolder, UiFilterEditor<? extends UiFilterByWoScope>> {

    private final BaseDataFilterByWoScope _dataFilter;

    public UiFilterByWoScope(BaseDataFilterByWoScope dataFilter) {
        super(dataFilter, new Editor());
        _dataFilter = dataFilter;
    }

    public BaseDataFilterByWoScope getDataFilter() {
        return _dataFilter;
    }

    @Override
    public final LS getNonEmptyValue(ScopeDataFilterDataHolder dataHolder) {
        Scope value = dataHolder.getCurrentSelection();
        // Shows the scope's stored name, or its type's title when no name is stored.
        return value.getDisplayableName();
    }

    public final void setCurrentSelection(Scope scope) {
        // A null scope clears the holder instead of being stored.
        if (scope != null) {
            ((ScopeDataFilterDataHolder) getDataHolder()).setCurrentSelection(scope);
        } else {
            setEmptyCurrentSelection();
        }
    }

    public final void setEmptyCurrentSelection() {
        getDataHolder().clear();
    }

    public static class Editor implements UiFilterEditor<UiFilterByWoScope> {
        @NonNull
        @Override
        public Intent createEditIntent(@NonNull UiFilterByWoScope filter,
                                       @NonNull MibetroUiContext ctx,
                                       boolean isEditFullCriteria) {
            return FilterByWoScopeEditorActivity.createIntent(ctx, filter.getDataFilter());
        }

        @Override
        public void handleEditResult(@NonNull UiFilterByWoScope filter, Intent data) {
            // Whatever getData returns, null included, goes to setCurrentSelection, which clears
            // the filter on null.
            Scope scope = FilterByWoScopeEditorActivity.getData(data);

            filter.setCurrentSelection(scope);
        }
    }
}
