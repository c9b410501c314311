/*
 * Lists stock locations for a wizard step and can lock one location out of the choice. show puts
 * the step and an optional source location id in the intent, and init reads the id back, with 0
 * when it is absent. The row with the source id is drawn without a chevron and ignores taps, and
 * every other row goes through the base class. Passing 0 locks nothing unless some location has
 * server id 0.
 */
package com.mibetro.corrigonet.ui.materials.transaction;

import android.content.Intent;
import android.view.View;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.controls.layout.LabelIconLayout;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.corrigonet.ui.materials.transaction.steps.BaseStockLocationStep;
import com.mibetro.corrigonet.ui.materials.transaction.steps.TransactionDataHolder;
import com.mibetro.corrigonet.ui.newwo.BaseFilteredListStepActivity;

public class StockLocationStepListActivity extends BaseFilteredListStepActivity<BaseStockLocationStep.StockLocation, TransactionDataHolder, BaseStockLocationStep.DataSource, SimpleOnlineListDataHolder<BaseStockLocationStep.StockLocation>> {
  private static final String INTENT_SOURCE_STOCK_LOCATION_ID = "sourceStockLocationId";

  private int _sourceStockLocationId;

  /**
   * Passes 0 so that no location is locked out.
   */
  public static void show(MibetroUiContext uiContext, BaseStockLocationStep step) {
    show(uiContext, step, 0);
  }

  /**
   *
   * @param sourceStockLocationId zero if no locked destination needed
   */
  public static void show(MibetroUiContext uiContext, BaseStockLocationStep step, int sourceStockLocationId) {
    final Intent intent = uiContext.createIntent(StockLocationStepListActivity.class);
    IntentHelper.putExtra(intent, "wizardStep", step);
    intent.putExtra(INTENT_SOURCE_STOCK_LOCATION_ID, sourceStockLocationId);
    uiContext.startActivity(intent);
  }

  @Override
  public void init(Intent intent) {
    super.init(intent);
    _sourceStockLocationId = intent.getIntExtra(INTENT_SOURCE_STOCK_LOCATION_ID, 0);
  }

  @Override
  public void fillItemView(View view, BaseStockLocationStep.StockLocation item, int position) {
    // After the base class fills the row, the chevron is shown for every location except the
    // source one, so the row that cannot be chosen has no arrow.
    super.fillItemView(view, item, position);
    ((LabelIconLayout)view).setChevronIconDrawable(item.getServerId() != _sourceStockLocationId);
  }

  @Override
  public void onClick(BaseStockLocationStep.StockLocation item, int position) {
    // A tap on the source location is dropped before the base class sees it, matching the missing
    // chevron.
    if (item.getServerId() == _sourceStockLocationId) return;

    super.onClick(item, position);
  }
}
