/*
 * Runs the price list search for work order costs. Clicking an item opens WOServiceFeeActivity
 * with the work order id and the chosen PriceListItem, instead of returning a result to the caller
 * as the estimate variant does.
 */
package com.mibetro.corrigonet.ui.wo.pricelist;

import android.content.Intent;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.activities.lists.OnlineSelectionListModel;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.ui.wo.costs.WOServiceFeeActivity;
import com.mibetro.enterprise.R;

public class PriceListSearchListModel extends BasePriceListSearchListModel {
	
    @SuppressWarnings("unused")
    private PriceListSearchListModel(ParcelReader reader) {
        super(reader);
    }
    
    public PriceListSearchListModel(StorageId woId) {
        // Shows the filters inline and uses the shorter pricelist_short_title string.
        super(OnlineSelectionListModel.UIFiltersPosition.INLINE, LS.fromResId(R.string.pricelist_short_title), woId);
    }

	@Override
	public DelegatedUIAction<MibetroUiContext> handleClickInTask(final PriceListItem record, DataSourceLoadingContext context, boolean forStartedTask) throws Exception {
		return new DelegatedUIAction<MibetroUiContext>() {
			@Override
			public void showUI(MibetroUiContext c) {
				// The intent carries both _woId from the base model and the picked record, under
				// the shared INTENT_PRICE_LIST_ITEM key.
				Intent intent = c.createIntent(WOServiceFeeActivity.class);
				IntentHelper.putWoId(intent, _woId);
				IntentHelper.putExtra(intent, INTENT_PRICE_LIST_ITEM, record);
				c.startActivity(intent);
			}
        };
	}
}
