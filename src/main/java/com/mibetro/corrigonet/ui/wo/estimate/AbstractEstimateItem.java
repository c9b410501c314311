/*
 * Contract for estimate rows: the cost category used for grouping, the name used for sorting, and
 * the subtotal used for section totals.
 */
package com.mibetro.corrigonet.ui.wo.estimate;

import com.mibetro.corrigonet.wo.CostCategory;

import java.math.BigDecimal;

public interface AbstractEstimateItem {
    CostCategory getCostCategory();
    String getName();
    BigDecimal getSubTotal();
}
