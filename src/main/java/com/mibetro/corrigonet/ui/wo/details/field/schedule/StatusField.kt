/*
 * Read-only work order detail cell that shows the work order's status. BaseWoListItemHelper styles
 * the status from the WODataHolder passed in, so the field holds no state and parcels nothing.
 */
package com.mibetro.corrigonet.ui.wo.details.field.schedule

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.mywork.BaseWoListItemHelper
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.details.field.base.NotClickableWoField

class StatusField : NotClickableWoField {
    constructor() : super()

    override fun getTitle(): LS {
        return LS.fromResId(R.string.Wo_CellTitle_Status)
    }

    /**
     * Returns an empty text, because the shown status comes from getStyledValue, which uses the
     * work order passed in.
     */
    override fun getValue(): LS {
        return LS.EMPTY_STRING
    }

    override fun getStyledValue(uiContext: MibetroUiContext, woDataHolder: WODataHolder): CharSequence {
        return BaseWoListItemHelper.getStyledStatus(uiContext.mibetroContext, woDataHolder.workOrder)
    }

    private constructor(reader: ParcelReader) : super(reader)

    override fun writeToParcel(writer: ParcelWriter?) {}
}
