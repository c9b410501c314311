/*
 * Runs the price list search for estimates. Clicking an item finishes the screen with an OK result
 * whose intent carries the chosen PriceListItem under INTENT_PRICE_LIST_ITEM, for the caller to
 * read back.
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
import com.mibetro.enterprise.R;

public class EstimatePriceListSearchListModel extends BasePriceListSearchListModel {
	
    @SuppressWarnings("unused")
    private EstimatePriceListSearchListModel(ParcelReader reader) {
        super(reader);
    }
    
    public EstimatePriceListSearchListModel(StorageId woId) {
        // Shows the filters inline and uses the full pricelist_title string.
        super(OnlineSelectionListModel.UIFiltersPosition.INLINE, LS.fromResId(R.string.pricelist_title), woId);
    }

	@Override
	public DelegatedUIAction<MibetroUiContext> handleClickInTask(final PriceListItem record, DataSourceLoadingContext context, boolean forStartedTask) throws Exception {
		// Nothing is loaded in the task step; the returned action only builds the result intent
		// and finishes on the UI side.
		return new DelegatedUIAction<MibetroUiContext>() {
			@Override
			public void showUI(MibetroUiContext c) {
				Intent data = new Intent();
				IntentHelper.putExtra(data, INTENT_PRICE_LIST_ITEM, record);
				c.finishWithOk(data);
			}
        };
	}
}
