/*
 * Schedules a delayed worker keyed by notification id, and cancels one such worker or all of them.
 */
package mibetro.enterprise.shared.notification.domain

import mibetro.enterprise.shared.notification.domain.entity.NotificationId
import java.time.Duration

interface WorkerRepository {
    suspend fun scheduleNotificationWorker(
        notificationId: NotificationId,
        delay: Duration,
    )

    suspend fun cancelNotificationWorker(notificationId: NotificationId)
    suspend fun cancelAllNotificationWorkers()
}
