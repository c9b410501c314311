package com.mibetro.corrigonet.ui.wo.details.field.details

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.IntentHelper
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.locale.currency.CurrencyValue
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WOVendorNteActivity
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.details.field.base.BaseWoField
import com.mibetro.corrigonet.ui.wo.operations.WoOperationId

/**
 * Work-order detail row showing the provider (vendor) not-to-exceed amount as formatted money. The
 * amount is a CurrencyValue stored in a parcel as a serializable after the base class's part. The
 * row is active only when editing the provider NTE is allowed. A click passes the launch of the
 * vendor NTE screen through performRealWoAction.
 */
class ProviderNteField : BaseWoField {

    private val currencyValue: CurrencyValue

    constructor(value: CurrencyValue) : super() {
        currencyValue = value
    }

    /**
     * The super(reader) call runs first, and then the serializable is read. The non-null cast
     * throws on a null or mismatched object.
     */
    private constructor(reader: ParcelReader) : super(reader) {
        currencyValue = reader.readSerializable() as CurrencyValue
    }

    override fun writeToParcel(writer: ParcelWriter?) = requireNotNull(writer).writeSerializable(currencyValue)

    override fun getTitle(): LS =
        LS.fromResId(R.string.Wo_CellTitle_VendorNTE)

    override fun getValue(): LS =
        LS.formatMoney(currencyValue)

    override fun isActive(woDataHolder: WODataHolder): Boolean {
        // Uses the provider operation id, which keeps this row's editability separate from the
        // customer NTE row.
        return woDataHolder.isOperationAllowed(WoOperationId.EDIT_PROVIDER_NTE)
    }

    override fun <T> onClickImpl(uiContext: T, woDataHolder: WODataHolder)
            where T : MibetroUiContext, T : WorkOrderUiContext {
        val workOrder = woDataHolder.workOrder
        // The lambda creates a work-order intent for the vendor NTE screen and shows it.
        // performRealWoAction receives it instead of it being run directly.
        performRealWoAction(uiContext, workOrder,
                {
                    val intent = IntentHelper.createWoActivityIntent(uiContext, WOVendorNteActivity::class.java, woDataHolder)
                    WOVendorNteActivity.show(uiContext, intent)
                })
    }
}
