package com.mibetro.common.services.jobs

import android.content.Intent

import com.mibetro.common.services.TimeoutForcedLogoutJobService
import com.mibetro.common.utils.tools.StringTools
import com.mibetro.corrigonet.MibetroContext

import mibetro.enterprise.database.orm.table.OrmDateCreated

import timber.log.Timber

/**
 * Asks the server when a remote wipe was last ordered for the last user of this device. If it was
 * ordered after the local database was created, the user is logged out, the local data and
 * stored secrets are removed, and the screens go back to their root.
 */
class RemoteWipeJob : ServiceJob {
    override fun doJob(context: MibetroContext) {
        val credentials = context.tryRestoreLastCredentialsFromPrefs() ?: return
        if (StringTools.isEmpty(credentials.entryPointUrl) || StringTools.isEmpty(credentials.username)) {
            return
        }
        // No creation row means there is no user data to wipe yet.
        val dbCreated = context.dbHelper.getDaoWrapper<OrmDateCreated, Int>(OrmDateCreated::class.java)
            .queryBuilder().queryForFirst()?.created ?: return

        var lastWipeDateUtc = 0L
        syncWithServer("check remote wipe") {
            lastWipeDateUtc = context.getStandaloneClientInstance(credentials.entryPointUrl)
                .getLastRemoteWipeDate(credentials.company, credentials.username)
        }

        if (lastWipeDateUtc <= dbCreated) {
            return
        }
        Timber.i("Remote wipe ordered, wiping local data")
        if (context.isLoggedIn) {
            context.logout()
        }
        context.resetDatabase()
        context.clearPasswordsTokensSecretValues()
        context.prefManager.isRemoteWiped = true
        context.androidContext.sendBroadcast(
            Intent(TimeoutForcedLogoutJobService.BROADCAST),
            TimeoutForcedLogoutJobService.PERMISSION
        )
    }
}
