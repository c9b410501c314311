/*
 * Holds the single AssignmentType chosen for the assignment filter. The public constructor sets
 * the initial value. getValueByUiStateId restores a value from a saved UI-state id through
 * AssignmentType.fromUiStateId, which may throw UiStateParseException.
 */
package com.mibetro.corrigonet.ui.filters.allwork.assignment;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.datasources.filters.data.FilterByEnumDataHolder;
import com.mibetro.common.ui.state.UiStateParseException;
import com.mibetro.corrigonet.wo.AssignmentType;

public class FilterByAssignmentTypeDataHolder extends FilterByEnumDataHolder<AssignmentType> {
  public FilterByAssignmentTypeDataHolder(AssignmentType wrappedValue) {
    super(wrappedValue);
  }

  private FilterByAssignmentTypeDataHolder(ParcelReader in) {
    super(in);
  }

  @Override
  public AssignmentType getValueByUiStateId(String uiStateId) throws UiStateParseException {
    return AssignmentType.fromUiStateId(uiStateId);
  }
}
