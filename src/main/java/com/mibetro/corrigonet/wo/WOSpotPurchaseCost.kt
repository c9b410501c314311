/*
 * Spot purchase cost with no extra columns and the fixed SPOT_PURCHASE category.
 */
package com.mibetro.corrigonet.wo

import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class WOSpotPurchaseCost : WOMoneyCost() {
    override fun getCostType(): CostCategory = CostCategory.SPOT_PURCHASE
}
