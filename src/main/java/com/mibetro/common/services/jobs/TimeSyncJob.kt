package com.mibetro.common.services.jobs

import com.mibetro.common.timesync.TimeSynchronizeMessage
import com.mibetro.corrigonet.MibetroContext

/**
 * Measures the offset of the server clock again; the reply stores the new offset.
 */
class TimeSyncJob : ServiceJob {
    override fun doJob(context: MibetroContext) {
        syncWithServer("synchronize time") {
            context.messageManager.sendMessageOnline(TimeSynchronizeMessage())
        }
    }
}
