/*
 * Supplies a fresh `AllWorkFiltersUiStateType` for both the empty state and the default state; the
 * context is not used.
 */
package com.mibetro.common.ui.activities.lists;

import com.mibetro.common.core.BaseContext;

public class AllWorkFiltersUiState extends FiltersUiState<AllWorkFiltersUiStateType> {
    @Override
    public AllWorkFiltersUiStateType createEmptyState() {
        return new AllWorkFiltersUiStateType();
    }
    @Override
    public AllWorkFiltersUiStateType createDefaultState(final BaseContext context) {
        return new AllWorkFiltersUiStateType();
    }
}
