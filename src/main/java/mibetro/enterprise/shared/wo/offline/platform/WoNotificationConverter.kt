/*
 * Turns a stored Notification into a PresentableNotification announcing that a work order's
 * offline availability has expired. The title and description come from the string resource
 * provider, and the description is filled with the work order number. The timestamp is the
 * device's current time, not a time taken from the notification. Tapping the notification opens
 * the work order details for the server id read from the notification data.
 */
package mibetro.enterprise.shared.wo.offline.platform

import mibetro.enterprise.library.time.domain.CurrentDateTimeService
import mibetro.enterprise.shared.notification.domain.entity.Notification
import mibetro.enterprise.shared.notification.platform.NotificationConverter
import mibetro.enterprise.shared.notification.platform.legacy.NotificationPendingIntentProvider
import mibetro.enterprise.shared.notification.platform.model.PresentableNotification
import mibetro.enterprise.shared.wo.offline.platform.legacy.WoNotificationStringResourceProvider

class WoNotificationConverter(
    private val notificationPendingIntentProvider: NotificationPendingIntentProvider,
    private val woNotificationStringResourceProvider: WoNotificationStringResourceProvider,
    private val currentDateTimeService: CurrentDateTimeService
) : NotificationConverter {

    override val type: String = "woNotification"

    /**
     * Requires the data map to hold woNumber as a String and woServerId as an Int. A missing map
     * or key, or a value of another type, makes the cast throw instead of producing a
     * notification.
     */
    override fun toPresentationEntity(notification: Notification): PresentableNotification {
        return PresentableNotification(
            title = woNotificationStringResourceProvider.getWoOfflineExpirationNotificationTitle(),
            text =
                woNotificationStringResourceProvider.getWoOfflineExpirationNotificationDescription(
                    woNumber = notification.data?.get("woNumber") as String
                ),
            whenTimestamp = currentDateTimeService.deviceTimestamp.toEpochMilli(),
            pendingIntent =
                notificationPendingIntentProvider.getWoDetailsPendingIntent(
                    woServerId = notification.data?.get("woServerId") as Int
                )
        )
    }
}
