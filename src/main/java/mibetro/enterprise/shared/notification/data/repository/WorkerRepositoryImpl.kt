/*
 * Adapts WorkService to the WorkerRepository interface by unwrapping each NotificationId to its
 * raw id. Delays and the cancel-all call pass straight through.
 */
package mibetro.enterprise.shared.notification.data.repository

import mibetro.enterprise.shared.notification.data.WorkService
import mibetro.enterprise.shared.notification.domain.WorkerRepository
import mibetro.enterprise.shared.notification.domain.entity.NotificationId
import java.time.Duration

internal class WorkerRepositoryImpl(private val workService: WorkService) : WorkerRepository {
    /**
     * The duration is forwarded unchanged, so a negative delay computed during scheduling reaches
     * WorkService as is.
     */
    override suspend fun scheduleNotificationWorker(id: NotificationId, duration: Duration) {
        workService.scheduleNotificationWorker(id.id, duration)
    }

    override suspend fun cancelNotificationWorker(notificationId: NotificationId) {
        workService.cancelNotificationWorker(notificationId.id)
    }

    override suspend fun cancelAllNotificationWorkers() {
        workService.cancelAllNotificationWorkers()
    }
}
