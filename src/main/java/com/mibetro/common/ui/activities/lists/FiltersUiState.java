/*
 * Handles the saved filter sets of a list screen. Each public method loads the state object of
 * type T with getUiState, changes its filter sets or selection, and writes it back with
 * saveUiState, so no state is kept in this object between calls. Ad-hoc filters go into a single
 * CUSTOM filter set. Choosing or saving a named set deletes that custom set.
 */
package com.mibetro.common.ui.activities.lists;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.state.AbstractUiState;

import java.util.Collections;
import java.util.List;

public abstract class FiltersUiState<T extends FiltersUiStateType> extends AbstractUiState<T> {
  @Override
  public T getUiState(BaseContext ctx, boolean makeCopy) {
    return parseUiStateRootType(ctx, makeCopy);
  }

  /**
   * Copies the given filters into the one CUSTOM set and selects it, creating the set on first
   * use. Later calls overwrite that same set instead of adding new ones.
   */
  public void updateCustomFilterSet(BaseContext ctx, FilterSet filterSet) {
    final T uiState = getUiState(ctx, false);
    final FilterSet customFilterSet = uiState.ensureCustomFilterSetExists();
    customFilterSet.setDataAndDataHolders(filterSet);
    uiState.setSelectedFilterSet(customFilterSet);
    saveUiState(ctx, uiState, false);
  }

  /**
   * Works like the FilterSet overload, but takes the filters from a DataFiltersContainer.
   */
  public void updateCustomFilterSet(BaseContext ctx, DataFiltersContainer dataFilters) {
    final T uiState = getUiState(ctx, false);
    final FilterSet customFilterSet = uiState.ensureCustomFilterSetExists();
    customFilterSet.setDataAndDataHolders(dataFilters);
    uiState.setSelectedFilterSet(customFilterSet);
    saveUiState(ctx, uiState, false);
  }

  /**
   * The custom set is removed after the selection is made. If filterSet is the custom set itself,
   * removeFilterSets then clears the selection to null.
   */
  public void updateSelectedFilterSet(BaseContext ctx, FilterSet filterSet) {
    final T uiState = getUiState(ctx, false);
    uiState.setSelectedFilterSet(filterSet);
    removeCustomFilterSet(uiState);
    saveUiState(ctx, uiState, false);
  }

  /**
   * Appends filterSet without checking for duplicates, selects it, and then drops the custom set.
   */
  public void saveFilterSet(BaseContext ctx, FilterSet filterSet) {
    final T uiState = getUiState(ctx, false);
    uiState.addFilterSet(filterSet);
    uiState.setSelectedFilterSet(filterSet);
    removeCustomFilterSet(uiState);
    saveUiState(ctx, uiState, false);
  }

  private void removeCustomFilterSet(T uiState) {
    final FilterSet customFilterSet = uiState.getCustomFilterSet();
    if (customFilterSet != null) {
      uiState.removeFilterSets(Collections.singletonList(customFilterSet.getId()));
    }
  }

  public boolean isUniqueFilterSetName(BaseContext c, String name) {
    final T uiState = getUiState(c, false);
    return uiState.isUniqueFilterSetName(c, name);
  }

  /**
   * The selection is cleared if its id is among filterSetIds.
   */
  public void removeFilterSets(BaseContext ctx, List<String> filterSetIds) {
    final T uiState = getUiState(ctx, false);
    uiState.removeFilterSets(filterSetIds);
    saveUiState(ctx, uiState, false);
  }
}
