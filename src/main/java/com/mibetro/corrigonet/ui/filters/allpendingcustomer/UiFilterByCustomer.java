/*
 * Wraps a customer data filter for the UI, keeping the chosen CustomerInfo in the inherited data
 * holder and showing its display name as the filter's value. Editing goes through the nested
 * Editor. It packs the data filter into an intent for FilterByCustomerEditorActivity. When the
 * result comes back, it reads the selected customer and stores it, or clears the holder when none
 * is returned.
 */
package com.mibetro.corrigonet.ui.filters.allpendingcustomer;

import android.content.Intent;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.filters.SimpleUiFilterWithEditor;
import com.mibetro.common.ui.filters.UiFilterEditor;

public class UiFilterByCustomer extends SimpleUiFilterWithEditor<CustomerFilterDataHolder, UiFilterEditor<? extends UiFilterByCustomer>> {

  private final DataFilterByCustomer _dataFilter;

  public UiFilterByCustomer(DataFilterByCustomer dataFilter) {
    super(dataFilter, new Editor());
    _dataFilter = dataFilter;
  }

  public DataFilterByCustomer getDataFilter() {
    return _dataFilter;
  }

  @Override
  public final LS getNonEmptyValue(CustomerFilterDataHolder dataHolder) {
    return dataHolder.getCurrentSelection().getDisplayableName();
  }

  /**
   * A null selection clears the filter instead of storing null.
   */
  public final void setCurrentSelection(CustomerInfo currentSelection) {
    if (currentSelection != null) {
      getDataHolder().setCurrentSelection(currentSelection);
    }
    else {
      setEmptyCurrentSelection();
    }
  }

  public final void setEmptyCurrentSelection() {
    getDataHolder().clear();
  }

  public static class Editor implements UiFilterEditor<UiFilterByCustomer> {
    @Override
    public Intent createEditIntent(UiFilterByCustomer uiFilter,
                                          MibetroUiContext context,
                                          boolean canClearValue) {
      DataFilterByCustomer dataFilter = uiFilter.getDataFilter();
      Intent intent = context.createIntent(FilterByCustomerEditorActivity.class);
      // Only the data filter travels with the intent, serialized through IntentHelper under the
      // "INTENT_FILTER" key.
      IntentHelper.putExtra(intent, "INTENT_FILTER", dataFilter);
      return intent;
    }

    @Override
    public void handleEditResult(UiFilterByCustomer uiFilter, Intent data) {
      // If this extra yields null, setCurrentSelection clears the filter.
      CustomerInfo selection = (CustomerInfo) IntentHelper.getParcelableExtra(data, "INTENT_SELECTED_ITEM");
      uiFilter.setCurrentSelection(selection);
    }
  }
}
