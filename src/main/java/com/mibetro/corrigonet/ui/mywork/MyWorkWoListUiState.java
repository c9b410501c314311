/*
 * Supplies the My Work work-order list UI state, whose empty state is a new
 * MyWorkWoListUiStateType.
 */
package com.mibetro.corrigonet.ui.mywork;

public class MyWorkWoListUiState extends WoListUiState<MyWorkWoListUiStateType> {
    public static final String UI_STATE_KEY = "MyWorkWoList";

    @Override
    public MyWorkWoListUiStateType createEmptyState() {
        return new MyWorkWoListUiStateType();
    }
}
