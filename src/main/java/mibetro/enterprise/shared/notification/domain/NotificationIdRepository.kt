/*
 * Supplies a fresh integer id for each notification, one per call.
 */
package mibetro.enterprise.shared.notification.domain

interface NotificationIdRepository {
    fun generateNextNotificationId(): Int
}
