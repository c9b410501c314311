/*
 * Material cost with the fixed MATERIAL category, plus product, unit names and stock location.
 */
package com.mibetro.corrigonet.wo

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class WOMaterialCost : WOMoneyCost() {
    @DatabaseField
    var productId = 0

    @DatabaseField
    var unit: String? = null

    @DatabaseField
    var unitAbbr: String? = null

    @DatabaseField
    var stockLocationName: String? = null

    @DatabaseField
    var locationId = 0

    override fun getCostType(): CostCategory = CostCategory.MATERIAL
}
