/*
 * Describes a corrective work task that comes from an online list object and uses its "value"
 * attribute as the display name. The companion factory returns a new instance, typed as
 * CorrectiveWorkTask, initialised through initDefaultFakeItem with the given name.
 */
package com.mibetro.corrigonet.ui.wo.procedure.correctivework

import com.mibetro.common.messages.BaseOnlineListDataObject
import com.mibetro.common.serialization.ParcelReader

class OnlineCorrectiveWorkTask : BaseOnlineListDataObject, CorrectiveWorkTask {
    override val displayableNameAttribute: String = "value"

    constructor() : super()
    constructor(reader: ParcelReader) : super(reader)

    companion object {
        fun createNoneItem(displayableName: String): CorrectiveWorkTask = OnlineCorrectiveWorkTask()
            .apply { initDefaultFakeItem(displayableName) }
    }
}
