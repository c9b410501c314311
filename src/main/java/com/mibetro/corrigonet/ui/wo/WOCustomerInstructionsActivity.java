/*
 * Shows the loaded work order's customer instructions under a fixed title, reusing the shared
 * instructions screen with the standard work order data source.
 */
package com.mibetro.corrigonet.ui.wo;

import android.content.Intent;

import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.corrigonet.R;

public class WOCustomerInstructionsActivity extends BaseInstructionsActivity<WODataSource, WODataHolder> {

    @Override
    public WODataSource createDataSource(Intent intent) {
        return new WODataSource(intent);
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.customer_instructions);
    }

    @Override
    public String getInstructions(WODataHolder dataHolder) {
        // Returned as stored on the work order, with no default supplied for a missing value.
        return dataHolder.getWorkOrder().getCustomerInstructions();
    }
}
