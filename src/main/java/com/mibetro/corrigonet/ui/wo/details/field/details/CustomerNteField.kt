/*
 * Work-order detail row showing the customer not-to-exceed amount as formatted money. The amount
 * is a CurrencyValue stored in a parcel as a serializable after whatever the base class restores.
 * The row is active only when the work order allows editing the customer NTE. A click hands the
 * launch of the customer NTE screen to performRealWoAction.
 */
package com.mibetro.corrigonet.ui.wo.details.field.details

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.IntentHelper
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.locale.currency.CurrencyValue
import com.mibetro.corrigonet.ui.wo.WOCustomerNteActivity
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.details.field.base.BaseWoField
import com.mibetro.corrigonet.ui.wo.operations.WoOperationId

class CustomerNteField : BaseWoField {

    private val currencyValue: CurrencyValue

    constructor(value: CurrencyValue) : super() {
        currencyValue = value
    }

    /**
     * The base class reads its part from the reader before the currency value is read. The
     * non-null cast throws if the stored object is null or of another type.
     */
    private constructor(reader: ParcelReader) : super(reader) {
        currencyValue = reader.readSerializable() as CurrencyValue
    }

    /**
     * Writes only the currency value, matching the single read in the reader constructor.
     */
    override fun writeToParcel(writer: ParcelWriter?) = requireNotNull(writer).writeSerializable(currencyValue)

    override fun getTitle(): LS =
        LS.fromResId(R.string.Wo_CellTitle_CustomerNTE)

    override fun getValue(): LS =
        LS.formatMoney(currencyValue)

    override fun isActive(woDataHolder: WODataHolder): Boolean {
        return woDataHolder.isOperationAllowed(WoOperationId.EDIT_CUSTOMER_NTE)
    }

    override fun <T> onClickImpl(uiContext: T,
                                 woDataHolder: WODataHolder) where T : MibetroUiContext, T : WorkOrderUiContext {
        val workOrder = woDataHolder.workOrder
        // The lambda builds a work-order intent for the customer NTE screen. It is passed to
        // performRealWoAction rather than run directly.
        performRealWoAction(uiContext, workOrder,
                {
                    val intent = IntentHelper.createWoActivityIntent(uiContext, WOCustomerNteActivity::class.java, woDataHolder)
                    WOCustomerNteActivity.show(uiContext, intent)
                })
    }
}
