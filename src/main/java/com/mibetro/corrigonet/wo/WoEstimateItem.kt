/*
 * ORMLite-persisted estimate line belonging to a work order. It exposes its name, its cost
 * category and its rounded subtotal through AbstractEstimateItem.
 */
package com.mibetro.corrigonet.wo

import com.mibetro.corrigonet.ui.wo.estimate.AbstractEstimateItem
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

import java.math.BigDecimal
import java.math.RoundingMode

@DatabaseTable
class WoEstimateItem: WOChild(), AbstractEstimateItem {
    @DatabaseField
    var comment: String? = null

    @DatabaseField
    var isFlagged: Boolean = false

    @DatabaseField
    var priceListId: Int = 0

    @DatabaseField
    var quantity: BigDecimal? = null

    @DatabaseField
    var rate: BigDecimal? = null

    /**
     * Stored as the enum, but written only through setCostCategory, which converts a numeric id
     * with CostCategory.getById.
     */
    @DatabaseField
    private var _costCategory: CostCategory = CostCategory.UNKNOWN

    @DatabaseField
    var priceListName: String = ""

    override fun getCostCategory(): CostCategory =
        _costCategory

    /**
     * Rate times quantity, rounded half-up to cents: rate 12.50 and quantity 0.333 give 4.1625,
     * which becomes 4.16. A null rate throws IllegalArgumentException.
     */
    override fun getSubTotal(): BigDecimal =
        requireNotNull(rate).multiply(quantity).setScale(2, RoundingMode.HALF_UP)

    override fun getName(): String =
        priceListName

    fun setCostCategory(costCategory: Int) {
        _costCategory = CostCategory.getById(costCategory)
    }
}
