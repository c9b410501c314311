/*
 * Base behaviour for work-order detail fields: subclasses supply a title and a value, and onClick
 * passes the click to onClickImpl only when isActive allows it. By default the value is shown as
 * plain text and the front icon is cleared. performRealWoAction runs an action only on a work
 * order flagged as real, reloading it by local id first when needed.
 */
package com.mibetro.corrigonet.ui.wo.details.field.base

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.ui.controls.layout.VerticalLabeledLayout
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.MibetroContext
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.wo.WorkOrder
import com.mibetro.enterprise.R

abstract class BaseWoField : WoField {
    constructor()

    constructor(reader: ParcelReader)

    abstract fun getValue(): LS
    abstract fun getTitle(): LS

    /**
     * Formats the resource with the count, so 3 fills the resource with "3". A count of zero or
     * less gives an empty LS, so the field shows nothing.
     */
    fun getCountFieldValue(count: Int, resId: Int): LS {
        return if (count > 0) {
            LS.fromResId(resId, LS.formatInteger(count))
        } else {
            LS.EMPTY_STRING
        }
    }

    open fun getStyledValue(uiContext: MibetroUiContext, woDataHolder: WODataHolder): CharSequence {
        return getValue().toString(uiContext.wrappedContext)
    }


    /**
     * This is final so every subclass goes through the isActive check, and an inactive field
     * ignores the click.
     */
    final override fun <T> onClick(uiContext: T, woDataHolder: WODataHolder) where T : MibetroUiContext, T : WorkOrderUiContext {
        val isActive: Boolean = isActive(woDataHolder)
        if (isActive) {
            onClickImpl(uiContext, woDataHolder)
        }
    }

    abstract fun <T> onClickImpl(uiContext: T, woDataHolder: WODataHolder) where T : MibetroUiContext, T : WorkOrderUiContext

    /**
     * By default no front icon is shown; subclasses override this to set one.
     */
    open fun applyAdditionalStyle(view: VerticalLabeledLayout) {
        view.setFrontIcon(null)
    }

    open fun isActive(woDataHolder: WODataHolder): Boolean {
        return true
    }

    private fun getFreshWoFromDB(context: MibetroContext, localId: Int): WorkOrder {
        return context.workOrderManager.getByLocalId(localId)
    }

    fun performRealWoAction(uiContext: MibetroUiContext, wo: WorkOrder, action: ((WorkOrder) -> Unit)) {
        // A work order that is not yet real is reloaded from the database before the action runs
        val freshWo: WorkOrder? = when {
            wo.isRealWo -> wo
            else -> getFreshWoFromDB(uiContext.mibetroContext, wo.localId)
        }
        // If even the reloaded order is not real, the action is skipped and the user sees the
        // creation error alert instead.
        freshWo?.takeIf { it.isRealWo }?.also(action) ?: uiContext.alert(R.string.wo_create_server_error)
    }
}
