/*
 * Stores notifications together with the time they should appear and later hands them back by id.
 * Scheduling and cancelling return nothing, while fetching and removing report a NotificationError
 * on failure.
 */
package mibetro.enterprise.shared.notification.domain

import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.notification.domain.entity.Notification
import mibetro.enterprise.shared.notification.domain.entity.NotificationError
import mibetro.enterprise.shared.notification.domain.entity.NotificationId
import java.time.Instant

interface ScheduledNotificationRepository {
    suspend fun scheduleNotification(timeToShow: Instant, notification: Notification)
    /**
     * A failure here is what stops ShowScheduledNotificationUseCase before anything is removed or
     * shown.
     */
    suspend fun fetchNotification(notificationId: NotificationId): CallResult<Notification, NotificationError>
    suspend fun removeNotification(notificationId: NotificationId): CallResult<Unit, NotificationError>
    suspend fun cancelNotification(notificationId: NotificationId)
    suspend fun cancelAllNotifications()
}
