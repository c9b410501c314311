/*
 * Names its UI state type with the fixed id "AllWorkFilters".
 */
package com.mibetro.common.ui.activities.lists;

public class AllWorkFiltersUiStateType extends FiltersUiStateType {
    @Override
    public String getUiStateTypeId() {
        return "AllWorkFilters";
    }
}
