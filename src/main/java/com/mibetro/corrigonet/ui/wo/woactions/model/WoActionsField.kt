/*
 * Empty data holder used as the edit data for the work order actions list.
 */
package com.mibetro.corrigonet.ui.wo.woactions.model

import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.ui.core.BaseDataHolder

class WoActionsField : BaseDataHolder {

    constructor() : super()

    private constructor(reader: ParcelReader) : super(reader)
}
