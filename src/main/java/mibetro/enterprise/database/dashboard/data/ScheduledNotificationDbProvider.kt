/*
 * Keeps scheduled notifications by string id: store one, fetch one as a nullable record, or remove
 * one or all.
 */
package mibetro.enterprise.database.dashboard.data

interface ScheduledNotificationDbProvider {

    suspend fun storeNotification(
        notification : DbScheduledNotification
    )

    suspend fun fetchNotification(
        notificationId: String
    ) : DbScheduledNotification?

    suspend fun removeNotification(
        notificationId: String
    )

    suspend fun removeAllNotifications()

}
