/*
 * Holds the all-work list's UI state, whose empty state is a new AllWorkWoListUiStateType.
 */
package com.mibetro.corrigonet.ui.mywork;

public class AllWorkWoListUiState extends WoListUiState<AllWorkWoListUiStateType> {

    public static final String UI_STATE_KEY = "AllWorkWoList";

    @Override
    public AllWorkWoListUiStateType createEmptyState() {
        return new AllWorkWoListUiStateType();
    }
}
