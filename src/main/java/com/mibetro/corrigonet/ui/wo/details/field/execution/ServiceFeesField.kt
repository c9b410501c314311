/*
 * A work-order detail row for service fees. Users allowed to see rates get the total formatted as
 * money in the work order's currency, and others see only a count. On a read-only work order the
 * row stays clickable only if there are non-deleted fees to view. A click clears a stored
 * price-list search setting and then opens the service fees screen. The four values are parceled
 * in one fixed order.
 */
package com.mibetro.corrigonet.ui.wo.details.field.execution

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.activities.lists.OnlineSelectionListModel
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.datasources.list.OnlineListDataHolder
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.locale.currency.CurrencyContext
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.costs.WOServiceFeesActivity
import com.mibetro.corrigonet.ui.wo.details.field.base.BaseWoField
import com.mibetro.corrigonet.ui.wo.pricelist.PriceListItem
import com.mibetro.corrigonet.ui.wo.pricelist.PriceListSearchListModel
import java.math.BigDecimal

data class ServiceFeesField(
    private val count: Int,
    private val canSeeServiceFeeRates: Boolean,
    private val serviceFeesTotal: BigDecimal,
    private val currencyContext: CurrencyContext
) : BaseWoField() {
    override fun getTitle(): LS = LS.fromResId(R.string.Wo_CellTitle_ServiceFees)

    /**
     * With rates visible, a total of 150.00 is formatted as money and the count is ignored.
     * Without them, only the count is used and the total is never shown.
     */
    override fun getValue(): LS =
        if (canSeeServiceFeeRates) {
            LS.formatMoney(serviceFeesTotal, currencyContext)
        } else {
            getCountFieldValue(count, 2131822299)
        }

    override fun isActive(woDataHolder: WODataHolder): Boolean {
        // An editable work order is always active. A read-only one is active only if it has at
        // least one non-deleted fee to look at.
        return !woDataHolder.isWoReadOnly || woDataHolder.workOrder.nonDeletedServiceFees.isNotEmpty()
    }

    override fun <T> onClickImpl(uiContext: T, woDataHolder: WODataHolder) where T : MibetroUiContext, T : WorkOrderUiContext {
        val listModel: OnlineSelectionListModel<PriceListItem, OnlineListDataHolder<PriceListItem>> =
            PriceListSearchListModel(woDataHolder.woId)
        // Removes whatever is stored under this work order's price-list search key, so that value
        // is gone by the time the screen opens.
        uiContext.mibetroContext.userSettingsManager.remove(listModel.decoratedSettingKey)
        startWOBasedActivity(
            uiContext,
            WOServiceFeesActivity::class.java,
            woDataHolder
        )
    }

    override fun writeToParcel(writer: ParcelWriter?) {
        requireNotNull(writer)
        writer.apply {
            writeInt(count)
            writeBool(canSeeServiceFeeRates)
            writeSerializable(serviceFeesTotal)
            writeSerializable(currencyContext)
        }
    }

    /**
     * Reads the count, flag, total and currency in the same order writeToParcel writes them.
     */
    private constructor(reader: ParcelReader) : this(
        reader.readInt(),
        reader.readBool(),
        reader.readSerializable(),
        reader.readSerializable()
    )
}
