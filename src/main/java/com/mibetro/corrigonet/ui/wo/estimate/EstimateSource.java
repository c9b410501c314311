/*
 * Choices for where an estimate line comes from: the price list or one cost category.
 * FROM_PRICE_LIST has no cost category, so getCostCategory returns null for it, and its display
 * name comes from a string resource instead.
 */
package com.mibetro.corrigonet.ui.wo.estimate;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.corrigonet.wo.CostCategory;
import com.mibetro.enterprise.R;

public enum EstimateSource implements Displayable {

    FROM_PRICE_LIST(null),
    LABOR(CostCategory.LABOR),
    MATERIAL(CostCategory.MATERIAL),
    MISC(CostCategory.MISC),
    SERVICES(CostCategory.SERVICES),
    SHIPPING(CostCategory.SHIPPING),
    ADJUSTMENTS(CostCategory.ADJUSTMENTS),
    TAX(CostCategory.TAX);

    private final CostCategory _costCategory;

    EstimateSource(CostCategory costCategory) {
        _costCategory = costCategory;
    }

    @Override
    public LS getDisplayableName() {
        if (FROM_PRICE_LIST == this) {
            return LS.fromResId(R.string.r_fromPriceList);
        } else {
            // Non-null here because every other constant passes a CostCategory.
            return _costCategory.getPluralName();
        }
    }

    public boolean fromPriceList() {
        return this == FROM_PRICE_LIST;
    }

    public CostCategory getCostCategory() {
        return _costCategory;
    }
}
