/*
 * Builds list adapters for estimate items, bound to one activity that is fixed at construction.
 * getInstance passes that stored activity and the caller's currency context to the subclass hook
 * getInstanceImpl, so callers supply only the currency.
 */
package com.mibetro.corrigonet.ui.wo.estimate;

import androidx.recyclerview.widget.ListAdapter;

import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;

public abstract class AbstractEstimateAdapterFactory<ActivityT extends BaseActivity, ItemT extends AbstractEstimateItem,
        AdapterT extends ListAdapter<ItemT, EstimateItemViewHolder>> {

    private final ActivityT _activity;

    public AbstractEstimateAdapterFactory(ActivityT activity) {
        _activity = activity;
    }

    public AdapterT getInstance(CurrencyContext currencyContext) {
        return getInstanceImpl(_activity, currencyContext);
    }

    public abstract AdapterT getInstanceImpl(ActivityT activity, CurrencyContext currencyContext);
}
