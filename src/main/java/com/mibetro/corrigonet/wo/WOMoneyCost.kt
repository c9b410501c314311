/*
 * Base for quantity-times-price cost rows; each subclass supplies its category, and the companion
 * sums totals.
 */
package com.mibetro.corrigonet.wo

import com.j256.ormlite.field.DatabaseField
import java.math.BigDecimal
import java.math.RoundingMode

abstract class WOMoneyCost : WOChild() {
    @DatabaseField
    var quantity: BigDecimal? = null

    @DatabaseField
    var price: BigDecimal? = null

    @DatabaseField
    var comment: String? = null

    @DatabaseField
    var isNonBillable = false

    @DatabaseField
    var merchantName: String? = null

    abstract fun getCostType(): CostCategory?

    val total: BigDecimal?
        get() {
            val amount = quantity
            val unitPrice = price
            if (amount != null && unitPrice != null) {
                val total = amount.multiply(unitPrice)
                if (total != null) {
                    return total.setScale(2, RoundingMode.HALF_UP)
                }
            }
            return null
        }

    companion object {
        /**
         * Starts from zero and adds each cost's total in iteration order, e.g. 3.77 and 1.20 give
         * 4.97.
         */
        @JvmStatic
        fun <T : WOMoneyCost> calculateTotal(costs: Collection<T>): BigDecimal =
                costs.fold(BigDecimal.ZERO) { total, cost -> total.add(cost.total) }
    }
}
