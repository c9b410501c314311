/*
 * Tracks when named actions last ran by storing epoch milliseconds in user settings.
 * updateLastInvocationTime writes the current device time under a key built from the action name,
 * getLastInvocationTime reads it back as an Instant, and isTimedOut compares the time elapsed
 * since then with the timeout.
 */
package mibetro.enterprise.shared.wo.offline.data.repository

import mibetro.enterprise.library.time.domain.CurrentDateTimeService
import mibetro.enterprise.shared.wo.offline.data.database.UserSettingsProvider
import mibetro.enterprise.shared.wo.offline.domain.TimeTrackedActionsRepository
import java.time.Instant

class TimeTrackedActionsRepositoryImpl(
    private val currentDateTimeService: CurrentDateTimeService,
    private val userSettingsProvider: UserSettingsProvider,
) : TimeTrackedActionsRepository {

    // An action that was never recorded counts as timed out.
    override suspend fun isTimedOut(actionName: String, timeout: Long) =
        getLastInvocationTime(actionName)?.let {
            // The comparison is strict: with a timeout of 1000, exactly 1000 ms elapsed is not
            // timed out, but 1001 ms is. If the device clock is behind the stored time, the
            // difference is negative and never exceeds a non-negative timeout.
            currentDateTimeService.deviceTimestamp.toEpochMilli() - it.toEpochMilli() > timeout
        } ?: true

    suspend fun getLastInvocationTime(actionName: String): Instant? =
        userSettingsProvider.getLong(getUserSettingsKey(actionName))?.let { Instant.ofEpochMilli(it) }

    override suspend fun updateLastInvocationTime(actionName: String) =
        userSettingsProvider.setLong(
            getUserSettingsKey(actionName),
            currentDateTimeService.deviceTimestamp.toEpochMilli()
        )

    /**
     * Each action name gets its own key, and equal names share one stored time.
     */
    fun getUserSettingsKey(actionName: String) = "LAST_ACTION_TIME_$actionName"

    companion object
}
