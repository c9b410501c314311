/*
 * Connects the status data filter to the UI and supplies an Editor that opens
 * FilterByOnlineWoStatusEditorActivity. Editing is a round trip. createEditIntent parcels the data
 * filter into the intent, and handleEditResult writes the returned status into the holder from
 * getDataHolder and marks it dirty.
 */
package com.mibetro.corrigonet.ui.filters.status;

import android.content.Intent;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.filters.SimpleUiFilterWithEditor;
import com.mibetro.common.ui.filters.UiFilterEditor;

public class UiFilterByOnlineWoStatus extends SimpleUiFilterWithEditor<FilterByOnlineWoStatusDataHolder, UiFilterEditor<? extends UiFilterByOnlineWoStatus>> {
    private final DataFilterByOnlineWoStatus _dataFilter;

    public UiFilterByOnlineWoStatus(DataFilterByOnlineWoStatus dataFilter) {
        super(dataFilter, new Editor());
        _dataFilter = dataFilter;
    }

    public DataFilterByOnlineWoStatus getDataFilter() {
        return _dataFilter;
    }

    /**
     * Don't override this method since this is common filter default implementation.
     */
    @Override
    public final LS getNonEmptyValue(FilterByOnlineWoStatusDataHolder dataHolder) {
        // Shows the selected constant's own title; for example, choosing COMPLETED displays the
        // COMPLETED title.
        return dataHolder.getCurrentSelection().getDisplayableName();
    }

    public final void setCurrentSelection(OnlineWoStatus currentSelection) {
        // A null value, such as a result intent without the extra, resets the holder to its empty
        // item instead of storing null.
        if (currentSelection != null) {
            getDataHolder().setCurrentSelection(currentSelection);
        } else {
            setEmptyCurrentSelection();
        }
    }

    public final void setEmptyCurrentSelection() {
        getDataHolder().clear();
    }

    public void setIsDirty(boolean isDirty) {
        getDataHolder().setIsDirty(isDirty);
    }

    public static class Editor implements UiFilterEditor<UiFilterByOnlineWoStatus> {

        public Editor() {
        }

        @Override
        public Intent createEditIntent(UiFilterByOnlineWoStatus uiFilter, MibetroUiContext context, boolean isUserRequestedEdit) {
            DataFilterByOnlineWoStatus dataFilter = uiFilter.getDataFilter();
            Intent intent = context.createIntent(FilterByOnlineWoStatusEditorActivity.class);
            IntentHelper.putExtra(intent, FilterByOnlineWoStatusEditorActivity.INTENT_FILTER, dataFilter);
            return intent;
        }

        @Override
        public void handleEditResult(UiFilterByOnlineWoStatus uiFilter, Intent intent) {
            // The Serializable extra is cast back to OnlineWoStatus. The filter is marked dirty
            // even when the same status is chosen again.
            uiFilter.setCurrentSelection((OnlineWoStatus) intent.getSerializableExtra(FilterByOnlineWoStatusEditorActivity.INTENT_SELECTED_ITEM));
            uiFilter.setIsDirty(true);
        }
    }
}
