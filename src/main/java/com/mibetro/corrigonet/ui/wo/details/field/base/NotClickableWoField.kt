/*
 * Base for display-only fields. isActive is false, so BaseWoField.onClick never reaches
 * onClickImpl, and onClickImpl is final and empty, so subclasses cannot add click behaviour.
 */
package com.mibetro.corrigonet.ui.wo.details.field.base

import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext

abstract class NotClickableWoField : BaseWoField {
    constructor() : super()

    constructor(reader: ParcelReader) : super(reader)

    override fun isActive(woDataHolder: WODataHolder): Boolean {
        return false
    }

    override final fun <T> onClickImpl(uiContext: T, woDataHolder: WODataHolder) where T : MibetroUiContext, T : WorkOrderUiContext {
        //do nothing
    }
}
