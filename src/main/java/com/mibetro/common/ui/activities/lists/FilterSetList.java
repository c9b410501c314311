/*
 * Builds the entries of a filter set picker from the stored sets, the selected one, the default
 * and the filters in effect. On construction it compares the current set with the container's live
 * filters. If they differ, a new custom set capturing the live state takes the current set's
 * place.
 */
package com.mibetro.common.ui.activities.lists;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.utils.CaseInsensitiveComparator;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class FilterSetList {

    private final List<FilterSet> _userDefinedFilterSets;
    private final FilterSet _defaultFilterSet;
    private final FilterSet _currentFilterSet;
    private final FilterSet _selectedFilterSet;
    private final boolean _isFilterSetApplied;
    private FilterSet _pendingCustomFilterSet;

    public FilterSetList(FiltersUiStateType filtersUiState, FilterSet defaultFilterSet, FilterSet currentFilterSet, DataFiltersContainer filtersContainer, boolean isFilterSetApplied) {
        _userDefinedFilterSets = filtersUiState.getStoredFilterSets();
        _selectedFilterSet = filtersUiState.getSelectedFilterSet();
        _defaultFilterSet = defaultFilterSet;
        _currentFilterSet = currentFilterSet;
        _isFilterSetApplied = isFilterSetApplied;

        // Must stay last, because the check reads the fields assigned above.
        checkCurrentFilterSetChanged(filtersContainer);
    }

    private void checkCurrentFilterSetChanged(DataFiltersContainer filtersContainer) {
        FilterSet current = getCurrentFilterSetImpl();
        if (!current.isSameFiltersAndSorting(filtersContainer)) {
            _pendingCustomFilterSet = new FilterSet(FilterSetType.CUSTOM);
            _pendingCustomFilterSet.setDataAndDataHolders(filtersContainer);
        } else {
            _pendingCustomFilterSet = null;
        }
    }

    public FilterSet getCurrentFilterSet() {
        if (_pendingCustomFilterSet != null) {
            return _pendingCustomFilterSet;
        }
        return getCurrentFilterSetImpl();
    }

    public FilterSet getCurrentFilterSetImpl() {
        // A current set that is not yet applied wins, then the selected set, then the default.
        if (_currentFilterSet != null && !_isFilterSetApplied) {
            return _currentFilterSet;
        }
        if (_selectedFilterSet != null) {
            return _selectedFilterSet;
        }
        return _defaultFilterSet;
    }

    public List<FilterSetListItem> getRecords(BaseContext context) {
        FilterSet currentFilterSet = getCurrentFilterSet();

        List<FilterSetListItem> result = new ArrayList<>();
        FilterSetListItem listItem = FilterSetListItem.wrap(currentFilterSet);
        // Only the explicitly passed current set, matched by identity, is kept on save; a pending
        // custom, selected or default set stays ignored.
        if (currentFilterSet == _currentFilterSet) {
            listItem.setIgnoreOnSave(false);
        }
        result.add(listItem);

        result.addAll(_userDefinedFilterSets
                .stream()
                .filter(filterSet -> !filterSet.getId().equals(currentFilterSet.getId()))
                .map(FilterSetListItem::wrap)
                .sorted(new CaseInsensitiveComparator<>(filterSetListItem -> context.getString(filterSetListItem.getDisplayableName())))
                .collect(Collectors.toList()));

        // The default set closes the list unless it is already first.
        if (!currentFilterSet.isDefault()) {
            result.add(FilterSetListItem.wrap(_defaultFilterSet));
        }
        return result;
    }
}
