package com.mibetro.common.services.jobs

import com.mibetro.common.CurrentTimeProvider
import com.mibetro.corrigonet.MibetroContext
import com.mibetro.corrigonet.R

import java.util.concurrent.TimeUnit

import timber.log.Timber

/**
 * Clocks the user out when the pending clock-in is older than the company's auto clock-out
 * interval (workflow setting, in hours; 0 turns it off). The clock-out is dated at the end of the
 * interval, and an alert tells the user, offering to reload the pending item from the server.
 */
class TimeCardAutoClockOutJob : ServiceJob {
    override fun doJob(context: MibetroContext) {
        val intervalHrs = context.workflowSettings?.timeCardsAutoClockOutIntervalHrs ?: 0
        if (intervalHrs <= 0) {
            return
        }
        val timeCardManager = context.timeCardManager
        val pendingItem = timeCardManager.pendingItem ?: return
        val autoClockOutTime = pendingItem.localStartDateTime + TimeUnit.HOURS.toMillis(intervalHrs.toLong())
        if (CurrentTimeProvider.currentLocalTime() < autoClockOutTime) {
            return
        }
        Timber.i("Clocked in for more than %d hours, clocking out automatically", intervalHrs)
        timeCardManager.clockOut(null, autoClockOutTime)
        context.alertManager.addTimeCardAutoClockOutWarning(
            context.getStringFromResId(R.string.time_card_clock_in_out_warning)
        )
    }
}
