package com.mibetro.common.services.jobs

import com.mibetro.common.ui.state.UiStateSyncHelper
import com.mibetro.corrigonet.MibetroContext

/**
 * Loads the UI states (dashboard, lists...) the user changed on other devices, with the names of
 * the objects they refer to.
 */
class UiStateSyncJob : ServiceJob {
    override fun doJob(context: MibetroContext) {
        syncWithServer("synchronize UI states") {
            UiStateSyncHelper.updateUiStateList(context)
        }
    }
}
