/*
 * Miscellaneous cost with no extra columns and the fixed MISC category.
 */
package com.mibetro.corrigonet.wo

import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class WOMiscCost : WOMoneyCost() {
    override fun getCostType(): CostCategory = CostCategory.MISC
}
