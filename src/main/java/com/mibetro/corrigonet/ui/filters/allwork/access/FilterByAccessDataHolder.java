/*
 * Holds the PteType values selected for the access filter. It reuses the enum-list holder and adds
 * only the mapping from a saved UI-state id back to a PteType, through PteType.fromUiStateId,
 * which may throw UiStateParseException.
 */
package com.mibetro.corrigonet.ui.filters.allwork.access;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.datasources.filters.data.BaseFilterByEnumListDataHolder;
import com.mibetro.common.ui.state.UiStateParseException;
import com.mibetro.corrigonet.wo.WorkOrder.PteType;

public class FilterByAccessDataHolder extends BaseFilterByEnumListDataHolder<PteType> {

  public FilterByAccessDataHolder() {
  }

  private FilterByAccessDataHolder(ParcelReader in) {
    super(in);
  }

  @Override
  public PteType getValueByUiStateId(String uiStateId) throws UiStateParseException {
    return PteType.fromUiStateId(uiStateId);
  }
}
