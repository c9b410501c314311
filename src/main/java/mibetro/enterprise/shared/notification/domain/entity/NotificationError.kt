/*
 * Closed set of notification failures, each carrying a log message. All are fixed singletons
 * except the missing-converter case, which embeds the unmatched type in its message.
 */
package mibetro.enterprise.shared.notification.domain.entity

/**
 * NotificationServiceImpl returns these inside CallResult failures instead of throwing.
 */
sealed class NotificationError(val logMessage: String) {

    object FetchNotificationFailed : NotificationError("Failed to fetch a notification from database")

    object NotificationNotFound : NotificationError("Notification not found in database by notification ID")

    object NotificationIdMissing : NotificationError("Notification ID argument is missing in worker parameter")

    /**
     * A class rather than an object, so each instance records the type that had no converter.
     */
    class NotificationConverterNotFound(type: String) : NotificationError(
        "Notification converter not found for notification type: $type"
    )

    object RemoveNotificationFailed : NotificationError("Failed to remove a notification from database")

    object ShowSystemNotificationFailed : NotificationError(
        "Notification manager failed to show a notification"
    )
}
