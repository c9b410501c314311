/*
 * Factory used with the create activity: each call builds a fresh EstimateItemAdapter for
 * EstimateItem rows, taking the MibetroContext from the stored activity and the currency context
 * from the caller.
 */
package com.mibetro.corrigonet.ui.wo.estimate;

import com.mibetro.corrigonet.locale.currency.CurrencyContext;

public class EstimateAdapterFactory extends AbstractEstimateAdapterFactory<WoMultiItemEstimateCreateActivity, EstimateItem, EstimateItemAdapter> {

    public EstimateAdapterFactory(WoMultiItemEstimateCreateActivity activity) {
        super(activity);
    }

    @Override
    public EstimateItemAdapter getInstanceImpl(WoMultiItemEstimateCreateActivity activity, CurrencyContext currencyContext) {
        return new EstimateItemAdapter(activity, activity.getMibetroContext(), currencyContext);
    }
}
