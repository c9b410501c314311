/*
 * Holds the filter sets of a list screen and the id of the selected one, and writes them to JSON
 * and reads them back under the keys views and currentViewId. The selection is stored only as an
 * id and looked up in the list on each read, so an id that was removed or is unknown gives null.
 * Dependency ids and objects are first handled by the parent class and then passed to each filter
 * set in list order. ensureCustomFilterSetExists creates a CUSTOM set only when none exists, but
 * addFilterSet checks neither type nor id.
 */
package com.mibetro.common.ui.activities.lists;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.AbstractRootUiStateType;
import com.mibetro.common.jcservice.JsonNodeParser;
import com.mibetro.common.jcservice.JsonNodeWriter;
import com.mibetro.common.ui.state.UiStateDependencyId;
import com.mibetro.common.ui.state.UiStateParseException;
import com.mibetro.common.utils.CaseInsensitiveComparator;

import mibetro.enterprise.database.orm.table.state.OrmUiStateDependencyObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public abstract class FiltersUiStateType extends AbstractRootUiStateType {
  private List<FilterSet> _filterSets = new ArrayList<>();
  private String _selectedFilterSetId;

  @Override
  public void fillJsonImpl(JsonNodeWriter writer) {
    // sorted by id, case-insensitively
    writer.putList("views", _filterSets, new CaseInsensitiveComparator<>(FilterSet::getId));
    writer.put("currentViewId", _selectedFilterSetId);
  }

  @Override
  public void updateFromJsonImpl(JsonNodeParser parser, int serializationVersion) throws UiStateParseException {
    // Replaces the whole list, so any sets added before parsing are lost. The parsed selected id
    // is not checked against the list.
    _filterSets = parser.parseList("views", FilterSet.class);
    _selectedFilterSetId = parser.getString("currentViewId");
  }

  @Override
  public void fillDependencyIds(List<UiStateDependencyId> dependecyIds) {
    super.fillDependencyIds(dependecyIds);
    _filterSets.forEach(filterSet -> filterSet.fillDependencyIds(dependecyIds));
  }

  @Override
  public void fillDependencyObjects(List<OrmUiStateDependencyObject> dependencyObjects) {
    super.fillDependencyObjects(dependencyObjects);
    _filterSets.forEach(filterSet -> filterSet.fillDependencyObjects(dependencyObjects));
  }

  @Override
  public void updateFromDependencyObjects(Map<UiStateDependencyId, OrmUiStateDependencyObject> dependencyObjects) {
    super.updateFromDependencyObjects(dependencyObjects);
    _filterSets.forEach(filterSet -> filterSet.updateFromDependencyObjects(dependencyObjects));
  }

  /**
   * Linear search that returns the first match or null. A null id matches a set whose id is also
   * null.
   */
  public FilterSet getFilterSetById(String filterSetId) {
    return _filterSets.stream().filter(f -> Objects.equals(filterSetId, f.getId())).findFirst().orElse(null);
  }

  /**
   * Collects into a new list, so changing the result does not change the stored sets.
   */
  public List<FilterSet> getStoredFilterSets() {
    return _filterSets.stream().filter(f -> FilterSetType.STORED == f.getType()).collect(Collectors.toList());
  }

  public FilterSet getSelectedFilterSet() {
    return getFilterSetById(_selectedFilterSetId);
  }

  /**
   * Only the id is kept, so a null filter throws, and the selection depends on that id staying
   * unchanged.
   */
  public void setSelectedFilterSet(FilterSet filter) {
    _selectedFilterSetId = filter.getId();
  }

  public FilterSet getCustomFilterSet() {
    return _filterSets.stream().filter(f -> FilterSetType.CUSTOM == f.getType()).findFirst().orElse(null);
  }

  public FilterSet ensureCustomFilterSetExists() {
    FilterSet customFilterSet = getCustomFilterSet();
    if (customFilterSet == null) {
      customFilterSet = new FilterSet(FilterSetType.CUSTOM);
      addFilterSet(customFilterSet);
    }
    return customFilterSet;
  }

  public void addFilterSet(FilterSet filterSet) {
    _filterSets.add(filterSet);
  }

  /**
   * Compares each set's localized display name, from ctx.getString, with name exactly. For
   * example, Work and work count as different names.
   */
  public boolean isUniqueFilterSetName(BaseContext ctx, String name) {
    return _filterSets.stream().noneMatch(f -> Objects.equals(ctx.getString(f.getDisplayableName()), name));
  }

  /**
   * When the selected id is removed, the selection becomes null, so getSelectedFilterSet returns
   * null until another set is selected.
   */
  public void removeFilterSets(List<String> filterSetIds) {
    _filterSets.removeIf(f -> filterSetIds.contains(f.getId()));
    if (filterSetIds.contains(_selectedFilterSetId)) {
      _selectedFilterSetId = null;
    }
  }
}
