/*
 * Filter state type with the fixed id "MyWorkFilters".
 */
package com.mibetro.common.ui.activities.lists;

public class MyWorkFiltersUiStateType extends FiltersUiStateType {
    @Override
    public String getUiStateTypeId() {
        return "MyWorkFilters";
    }
}
