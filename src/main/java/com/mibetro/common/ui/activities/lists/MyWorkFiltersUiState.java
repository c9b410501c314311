/*
 * Filters UI state whose empty state and default state are both a new MyWorkFiltersUiStateType, so
 * the context is not used.
 */
package com.mibetro.common.ui.activities.lists;

import com.mibetro.common.core.BaseContext;

public class MyWorkFiltersUiState extends FiltersUiState<MyWorkFiltersUiStateType> {

    @Override
    public MyWorkFiltersUiStateType createEmptyState() {
        return new MyWorkFiltersUiStateType();
    }

    @Override
    public MyWorkFiltersUiStateType createDefaultState(BaseContext context) {
        return new MyWorkFiltersUiStateType();
    }
}
