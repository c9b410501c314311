/*
 * Refreshes the host screen by having the UI context reload its data and redraw itself when the
 * delegated action is shown.
 */
package com.mibetro.corrigonet.wo.mywork

import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.delegatedactions.SimpleDelegatedUIAction

class InvalidateAction : SimpleDelegatedUIAction<MibetroUiContext> {
    constructor() : super()

    constructor(reader: ParcelReader) : super(reader)

    override fun showUI(parent: MibetroUiContext) {
        parent.loadDataAndUpdateUI()
    }
}
