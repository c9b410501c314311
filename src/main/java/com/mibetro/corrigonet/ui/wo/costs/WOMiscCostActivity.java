/*
 * Edits a miscellaneous work-order cost using the generic money-cost screen and data holder
 * unchanged. Only its TypeInfo differs, supplying the category, the price label and the message
 * type.
 */
package com.mibetro.corrigonet.ui.wo.costs;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.data.Operation;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.wo.CostCategory;
import com.mibetro.corrigonet.wo.WOMiscCost;
import com.mibetro.corrigonet.wo.WOMiscCostMessage;
import com.mibetro.corrigonet.wo.WOMoneyCostMessage;

public class WOMiscCostActivity extends WOMoneyCostActivity<WOMiscCost, WOMoneyCostDataHolder<WOMiscCost>>
{
    public WOMiscCostActivity()
    {
        super(new TypeInfo());
    }

    public static class TypeInfo extends CostTypeInfo<WOMiscCost, WOMoneyCostDataHolder<WOMiscCost>>
    {
        @SuppressWarnings("unchecked")
        public TypeInfo()
        {
            // A class literal cannot carry type arguments, so the raw class is cast through Class
            // to the parameterized type; the warning is suppressed for that cast.
            super(CostCategory.MISC, WOMiscCost.class,
                    (Class<WOMoneyCostDataHolder<WOMiscCost>>) (Class) WOMoneyCostDataHolder.class, PRICE_LABEL, true);
        }

        public TypeInfo(ParcelReader reader)
        {
            super(reader);
        }

        @Override
        public WOMoneyCostMessage<WOMiscCost> createMessage(Operation operation, WOMiscCost entity, CurrencyContext currencyContext)
        {
            // Builds the message that carries the misc cost for the given operation, priced with
            // the currency context.
            return new WOMiscCostMessage(operation, entity, currencyContext);
        }
    }
}
