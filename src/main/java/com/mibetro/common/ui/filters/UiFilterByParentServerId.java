/*
 * Keeps one parent object, as an id and a name, in the data holder, with an editor supplied by the
 * caller. A selection can be set from an IdAndName or from an online list object, which is first
 * turned into an IdAndName. A null passed to either setter clears the holder. The summary text is
 * the name of the selection.
 */
package com.mibetro.common.ui.filters;

import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.ui.datasources.filters.SimpleDataFilter;
import com.mibetro.common.ui.datasources.filters.data.IdAndNameDataHolder;
import com.mibetro.common.utils.IdAndName;

public class UiFilterByParentServerId extends SimpleUiFilterWithEditor<IdAndNameDataHolder, UiFilterEditor<? extends UiFilterByParentServerId>> {
    public UiFilterByParentServerId(final SimpleDataFilter<IdAndNameDataHolder> filter,
                                    final UiFilterEditor<? extends UiFilterByParentServerId> editor) {
        super(filter, editor);
    }

    @Override
    public LS getNonEmptyValue(final IdAndNameDataHolder dataHolder) {
        // This reads the selection without a null check, so the holder must hold one.
        return dataHolder.getCurrentSelection().getDisplayableName();
    }

    public void setCurrentSelection(final IdAndName parentObject) {
        if ( parentObject != null) {
            getDataHolder().setCurrentSelection(parentObject);
        }
        else {
            setEmptyCurrentSelection();
        }
    }

    /**
     * Both public setters use this shared clear path for null input.
     */
    private void setEmptyCurrentSelection() {
        getDataHolder().clear();
    }

    public void setOnlineParentObject(final BaseOnlineListDataObject onlineObject) {
        if ( onlineObject != null) {
            setCurrentSelection(new IdAndName(onlineObject));
        }
        else {
            setEmptyCurrentSelection();
        }
    }
}
