package com.mibetro.common.services.jobs

import android.content.Intent

import com.mibetro.common.services.TimeoutForcedLogoutJobService
import com.mibetro.corrigonet.MibetroContext

import timber.log.Timber

/**
 * When the user has been idle longer than the session timeout, tells the visible screen to go to
 * the stack root; on resume the screen finds the timeout expired and logs out.
 */
class TimeoutForcedLogoutJob : ServiceJob {
    override fun doJob(context: MibetroContext) {
        val workflowSettings = context.workflowSettings
        if (context.session.isTimeoutForcedLogoutEnabled && workflowSettings != null
            && context.prefManager.isLastUserInteractionTimeExpired(workflowSettings)
        ) {
            Timber.i("User interaction timeout expired, forcing logout")
            context.androidContext.sendBroadcast(
                Intent(TimeoutForcedLogoutJobService.BROADCAST),
                TimeoutForcedLogoutJobService.PERMISSION
            )
        }
    }
}
