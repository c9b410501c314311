package com.mibetro.common.services.jobs

import com.mibetro.corrigonet.MibetroContext
import com.mibetro.corrigonet.clientsettings.ClientSettingsMessage

/**
 * Reloads the user's client settings (modules, permissions, limits, poll interval) into the
 * session, then stores the session so the new values survive a restart.
 */
class SettingsSyncJob : ServiceJob {
    override fun doJob(context: MibetroContext) {
        syncWithServer("synchronize settings") {
            context.messageManager.sendMessageOnline(ClientSettingsMessage())
            context.setSession(context.session)
        }
    }
}
