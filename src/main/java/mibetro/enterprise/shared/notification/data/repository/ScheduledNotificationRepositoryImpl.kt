/*
 * Keeps scheduled notifications in a local database and pairs each one with a delayed background
 * worker keyed by the same notification id, so the stored payload and its trigger are created and
 * removed together. Scheduling writes the record before queuing the worker. Cancelling stops the
 * worker before deleting the record. Fetch and remove wrap database calls in CallResult, which
 * maps thrown errors to NotificationError values.
 */
package mibetro.enterprise.shared.notification.data.repository

import mibetro.enterprise.database.dashboard.data.ScheduledNotificationDbProvider
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.library.time.domain.CurrentDateTimeService
import mibetro.enterprise.shared.notification.domain.ScheduledNotificationRepository
import mibetro.enterprise.shared.notification.domain.WorkerRepository
import mibetro.enterprise.shared.notification.domain.entity.Notification
import mibetro.enterprise.shared.notification.domain.entity.NotificationError
import mibetro.enterprise.shared.notification.domain.entity.NotificationId
import java.time.Duration
import java.time.Instant

class ScheduledNotificationRepositoryImpl(
    private val workerRepository: WorkerRepository,
    private val currentDateTimeService: CurrentDateTimeService,
    private val scheduledNotificationDbProvider: ScheduledNotificationDbProvider,
) : ScheduledNotificationRepository {
    override suspend fun scheduleNotification(
        instant: Instant,
        notification: Notification
    ) {
        // The record is stored before any worker is queued. If storing throws, no worker is
        // scheduled.
        scheduledNotificationDbProvider.storeNotification(notification.toDbEntity())
        // The delay is measured from the device clock to the target instant. For example, now
        // 10:00 and instant 10:15 gives 15 minutes. An instant in the past gives a negative
        // Duration, which is passed on unchanged.
        workerRepository.scheduleNotificationWorker(
            notification.id,
            Duration.between(currentDateTimeService.deviceTimestamp, instant)
        )
    }

    override suspend fun cancelNotification(notificationId: NotificationId) {
        // The worker is cancelled first, so it is stopped before its record disappears.
        workerRepository.cancelNotificationWorker(notificationId)
        scheduledNotificationDbProvider.removeNotification(notificationId.id)
    }

    override suspend fun cancelAllNotifications() {
        workerRepository.cancelAllNotificationWorkers()
        scheduledNotificationDbProvider.removeAllNotifications()
    }

    override suspend fun fetchNotification(notificationId: NotificationId): CallResult<Notification, NotificationError> {
        return with(CallResult) {
            // A database exception becomes FetchNotificationFailed. A successful read that returns
            // null is then reported separately as NotificationNotFound.
            from(
                { scheduledNotificationDbProvider.fetchNotification(notificationId = notificationId.id) },
                { NotificationError.FetchNotificationFailed },
            ).then { notification ->
                if (notification != null) {
                    CallResult.Success(notification.toDomainEntity())
                } else {
                    CallResult.Failure(NotificationError.NotificationNotFound)
                }
            }
        }
    }

    override suspend fun removeNotification(notificationId: NotificationId): CallResult<Unit, NotificationError.RemoveNotificationFailed> {
        // This deletes only the stored record. Unlike cancelNotification, it leaves any scheduled
        // worker in place.
        return CallResult.from(
            { scheduledNotificationDbProvider.removeNotification(notificationId = notificationId.id) },
            { NotificationError.RemoveNotificationFailed },
        )
    }
}
