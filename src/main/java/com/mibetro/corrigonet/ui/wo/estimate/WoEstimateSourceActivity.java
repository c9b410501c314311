/*
 * Lists every estimate source as a fixed menu and opens the matching next screen for the one
 * tapped. A source marked as from the price list opens a price-list search for the current work
 * order; any other source opens the line-item editor directly. When the search returns a picked
 * price-list item, the editor is opened for that item instead. Every path passes on the work order
 * id from the data holder, which is built from the intent created by show.
 */
package com.mibetro.corrigonet.ui.wo.estimate;

import android.content.Intent;
import android.os.Bundle;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.activities.lists.OnlineSelectionListModel;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListWithWODataHolder;
import com.mibetro.common.ui.datasources.list.NonParcelableListWithWODataSource;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.ui.wo.WODataHolder;
import com.mibetro.corrigonet.ui.wo.pricelist.EstimatePriceListSearchListModel;
import com.mibetro.corrigonet.ui.wo.pricelist.PriceListItem;

import java.util.Arrays;
import java.util.List;

public class WoEstimateSourceActivity extends
    BaseListActivity<EstimateSource, WoEstimateSourceActivity.DataSource, NonParcelableListWithWODataHolder<EstimateSource>> {
  @Override
  public TitleProvider<? super NonParcelableListWithWODataHolder<EstimateSource>> getTitleProvider() {
    return StaticTitleProvider.fromResId(R.string.wo_estimate_material_add_label);
  }

  @Override
  public void onClick(EstimateSource estimateSource, int position) {
    // fromPriceList decides whether the user must first pick an item from the price list or can
    // enter the line directly.
    if (estimateSource.fromPriceList()) {
      new EstimatePriceListSearchListModel(getDataHolder().getWoId()).showFirstActivity(this);
    } else {
      WoEstimateLineItemEditActivity.show(this, getDataHolder().getWoId(), estimateSource);
    }
  }

  @Override
  public void onOkResult(int requestCode, Intent data) {
    super.onOkResult(requestCode, data);
    // Only the result of the price-list search is handled here; other request codes, and results
    // without a priceListItem extra, fall through with no further action.
    if (OnlineSelectionListModel.REQUEST_CODE_LIST == requestCode) {
      Bundle extras = IntentHelper.getNotNullExtras(data);
      if (extras.containsKey("priceListItem")) {
        final PriceListItem priceListItem = (PriceListItem) IntentHelper.getParcelableExtra(data, "priceListItem");
        // The editor is started through a scheduled delayed task rather than directly inside the
        // result callback; the background job loads nothing and only returns the UI action to run.
        scheduleDelayedTaskFromOnOkResult(new DelegatedUIActionAsyncTask() {
          @Override
          public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(final DataSourceLoadingContext loadingContext) throws Exception {
            return new DelegatedUIAction<MibetroUiContext>() {
              @Override
              public void showUI(MibetroUiContext uiContext) {
                // The work order id is read from the data holder when the action runs, not when
                // the result arrives.
                WoEstimateLineItemEditActivity.show(uiContext, WoEstimateSourceActivity.this.getDataHolder().getWoId(), priceListItem);
              }
            };
          }
        });
      }
    }
  }

  @Override
  public DataSource createDataSource(Intent intent) {
    return new DataSource(intent);
  }

  public static class DataSource extends NonParcelableListWithWODataSource<EstimateSource> {
    public DataSource(Intent intent) {
      super(intent);
    }

    public DataSource(ParcelReader reader) {
      super(reader);
    }

    @Override
    public List<EstimateSource> loadDataListImpl(boolean incremental, DataSourceLoadingContext loadingContext,
                                                 WODataHolder dataHolder) throws Exception {
      // Returns every enum constant in declaration order as a fixed-size list; the incremental
      // flag, loading context and work order data are not used.
      return Arrays.asList(EstimateSource.values());
    }
  }

  public static void show(MibetroUiContext uiContext, StorageId woId) {
    Intent intent = uiContext.createIntent(WoEstimateSourceActivity.class);
    // The work order id is the only value carried in the intent.
    IntentHelper.putWoId(intent, woId);
    uiContext.startActivity(intent);
  }
}
