/*
 * Wraps a DataFilterByAssignee as a UI filter whose value lives in an assignee data holder. The
 * nested Editor builds an intent that opens FilterByAssigneeEditorActivity with the data filter
 * attached. When the edit returns, it reads the chosen Assignee from INTENT_SELECTED_ITEM and
 * stores it on the filter. A null result clears the holder, and otherwise the assignee's
 * displayable name becomes the text shown for the filter.
 */
package com.mibetro.corrigonet.ui.filters.assignee;

import android.content.Intent;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.filters.SimpleUiFilterWithEditor;
import com.mibetro.common.ui.filters.UiFilterEditor;

public class UiFilterByAssignee extends SimpleUiFilterWithEditor<AssigneeDataFilterDataHolder,
        UiFilterEditor<? extends UiFilterByAssignee>> {

    /**
     * Kept as its concrete type so that Editor can put it into the edit intent.
     */
    private final DataFilterByAssignee _dataFilter;

    public UiFilterByAssignee(final DataFilterByAssignee dataFilter) {
        super(dataFilter, new Editor());
        _dataFilter = dataFilter;
    }

    public DataFilterByAssignee getDataFilter() {
        return _dataFilter;
    }

    @Override
    public final LS getNonEmptyValue(final AssigneeDataFilterDataHolder dataHolder) {
        // Dereferences the current selection, so it relies on being called only while a selection
        // is set.
        return dataHolder.getCurrentSelection().getDisplayableName();
    }

    public final void setCurrentSelection(final Assignee selection) {
        // Null means no assignee was chosen, for example the editor's empty row, and it clears the
        // holder instead of storing null.
        if (selection != null) {
            getDataHolder().setCurrentSelection(selection);
        } else {
            setEmptyCurrentSelection();
        }
    }

    public final void setEmptyCurrentSelection() {
        getDataHolder().clear();
    }

    public static class Editor implements UiFilterEditor<UiFilterByAssignee> {

        @Override
        public Intent createEditIntent(final UiFilterByAssignee filter, final MibetroUiContext context,
                                       final boolean isSaveButtonIsVisible) {
            final DataFilterByAssignee dataFilter = filter.getDataFilter();
            // isSaveButtonIsVisible is ignored; only the data filter travels in the intent.
            final Intent intent = context.createIntent(FilterByAssigneeEditorActivity.class);
            IntentHelper.putExtra(intent, FilterByAssigneeEditorActivity.INTENT_FILTER, dataFilter);
            return intent;
        }

        @Override
        public void handleEditResult(final UiFilterByAssignee filter, final Intent dataIntent) {
            final Assignee selection = IntentHelper.getParcelableExtra(dataIntent, FilterByAssigneeEditorActivity.INTENT_SELECTED_ITEM);
            filter.setCurrentSelection(selection);
        }
    }
}
