package mibetro.enterprise.shared.notification.data.legacy

/**
 * Provides system notification identifiers that are reserved to avoid conflict with application-defined notifications.
 */
interface ReservedSystemNotificationIdsProvider {
    /**
     * A list of identifiers of system notifications that are reserved
     * and should not be used for application-specific notifications.
     */
    val reservedSystemNotificationIds: List<Int>
}
