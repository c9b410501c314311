/*
 * Editing screen for spot-purchase costs. The shared money-cost activity does the work, and the
 * TypeInfo passed to it supplies the spot-purchase category, the cost and holder classes, the
 * unit-cost label and the message type sent for each operation.
 */
package com.mibetro.corrigonet.ui.wo.costs;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.data.Operation;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.wo.CostCategory;
import com.mibetro.corrigonet.wo.WOMoneyCostMessage;
import com.mibetro.corrigonet.wo.WOSpotPurchaseCost;
import com.mibetro.corrigonet.wo.WOSpotPurchaseCostMessage;

public class WOSpotPurchaseCostActivity extends WOMoneyCostActivity<WOSpotPurchaseCost, WOMoneyCostDataHolder<WOSpotPurchaseCost>> {

    public WOSpotPurchaseCostActivity() {
        super(new TypeInfo());
    }

    public static class TypeInfo extends CostTypeInfo<WOSpotPurchaseCost, WOMoneyCostDataHolder<WOSpotPurchaseCost>> {
        public TypeInfo() {
            // The raw Class cast is needed because Java has no class literal for the parameterized
            // WOMoneyCostDataHolder<WOSpotPurchaseCost>; spot purchases use the plain money-cost
            // holder with no extra fields.
            super(CostCategory.SPOT_PURCHASE, WOSpotPurchaseCost.class, (Class) WOMoneyCostDataHolder.class, UNIT_COST_LABEL, true);
        }

        public TypeInfo(ParcelReader reader) {
            super(reader);
        }

        @Override
        public WOMoneyCostMessage<WOSpotPurchaseCost> createMessage(Operation operation, WOSpotPurchaseCost cost, CurrencyContext currencyContext) {
            return new WOSpotPurchaseCostMessage(operation, cost, currencyContext);
        }
    }
}
