package com.mibetro.corrigonet.ui.wo.equipment.failurecode

import com.mibetro.common.ui.asynctask.AsyncTaskKind
import com.mibetro.common.ui.asynctask.SimpleAsyncTask
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.MibetroContext

/**
 * block runs in the background job with the MibetroContext. resultBlock runs afterwards with the
 * UI context and by default finishes with OK.
 */
fun MibetroUiContext.executeTask(resultBlock: (MibetroUiContext) -> Unit = {it.finishWithOk()}, block: (MibetroContext) -> Unit) =
    this.executeTask(object : SimpleAsyncTask(AsyncTaskKind.SAVE) {
        override fun makeBackgroundJobImpl() {
            block(this.context)
        }

        override fun handleResult(context: MibetroUiContext) {
            resultBlock(context)
        }
    })
