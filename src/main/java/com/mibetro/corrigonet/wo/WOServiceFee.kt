/*
 * Service fee whose category is stored per row and set by the caller, so it may be null, plus its
 * price list item.
 */
package com.mibetro.corrigonet.wo

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class WOServiceFee : WOMoneyCost() {
    @DatabaseField
    private var costType: CostCategory? = null

    @DatabaseField
    var priceListItemName: String? = null

    @DatabaseField
    var priceListItemId = 0

    override fun getCostType(): CostCategory? = costType

    fun setCostType(costType: CostCategory?) {
        this.costType = costType
    }
}
