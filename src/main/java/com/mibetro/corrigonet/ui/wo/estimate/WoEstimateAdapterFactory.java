/*
 * Factory used with the details activity: each call builds a fresh WoEstimateItemAdapter for
 * WoEstimateItem rows, taking the MibetroContext from the stored activity and the currency context
 * from the caller.
 */
package com.mibetro.corrigonet.ui.wo.estimate;

import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.wo.WoEstimateItem;

public class WoEstimateAdapterFactory extends AbstractEstimateAdapterFactory<WoMultiItemEstimateDetailsActivity, WoEstimateItem, WoEstimateItemAdapter> {

    public WoEstimateAdapterFactory(WoMultiItemEstimateDetailsActivity activity) {
        super(activity);
    }

    @Override
    public WoEstimateItemAdapter getInstanceImpl(WoMultiItemEstimateDetailsActivity activity, CurrencyContext currencyContext) {
        return new WoEstimateItemAdapter(activity, activity.getMibetroContext(), currencyContext);
    }
}
