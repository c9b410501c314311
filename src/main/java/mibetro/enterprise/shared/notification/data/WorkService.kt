/*
 * Schedules notification workers after a delay and cancels them one at a time or all together.
 */
package mibetro.enterprise.shared.notification.data

import java.time.Duration

interface WorkService {

    suspend fun scheduleNotificationWorker(notificationUid: String, delay: Duration)

    suspend fun cancelNotificationWorker(notificationId: String)

    suspend fun cancelAllNotificationWorkers()
}
