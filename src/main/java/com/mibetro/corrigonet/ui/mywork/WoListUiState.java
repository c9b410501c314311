/*
 * Per-list-type manager of a persisted WoListUiStateType: it supplies the default state, loads the
 * current one and saves user changes, leaving storage and parsing to AbstractUiState.
 */
package com.mibetro.corrigonet.ui.mywork;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.ui.state.AbstractUiState;
import com.mibetro.common.ui.state.UiStateRegistry;

import java.util.List;

public abstract class WoListUiState<T extends WoListUiStateType> extends AbstractUiState<T> {

    /**
     * The registry key comes from the list type, so each list has its own stored state.
     */
    public static WoListUiState getInstance(WoListType listType) {
        return (WoListUiState) UiStateRegistry.getUiStateManagerById(getUiStateKey(listType));
    }

    private static String getUiStateKey(WoListType listType) {
        switch (listType) {
            case MY_WORK:
                return "MyWorkWoList";
            case ALL_WORK:
                return "AllWorkWoList";
            default:
                throw new AssertionError();
        }
    }

    @Override
    public T createDefaultState(BaseContext context) {
        WoListUiStateType defaultUiState = createEmptyState();
        // Defaults to TILE with each mode's default fields for the list type the empty state
        // reports, e.g. four list-mode fields for MY_WORK.
        defaultUiState.setViewMode(WoListViewMode.TILE);
        WoListType listType = defaultUiState.getListType();
        defaultUiState.setTileFields(WoListField.getDefaultFields(listType, WoListViewMode.TILE));
        defaultUiState.setListFields(WoListField.getDefaultFields(listType, WoListViewMode.LIST));
        return (T) defaultUiState;
    }

    @Override
    public T getUiState(BaseContext context, boolean isUiStateRequired) {
        return (T) super.parseUiStateRootType(context, isUiStateRequired);
    }

    public void saveWoListUiState(BaseContext context, WoListViewMode viewMode, List<WoListField> tileFields, List<WoListField> listFields) {
        // Loads without requiring the latest state and overwrites only these three properties
        // before saving, so the state's other properties are kept.
        T woListUiState = this.getUiState(context, false);
        woListUiState.setViewMode(viewMode);
        woListUiState.setTileFields(tileFields);
        woListUiState.setListFields(listFields);
        this.saveUiState(context, woListUiState, false);
    }

}
