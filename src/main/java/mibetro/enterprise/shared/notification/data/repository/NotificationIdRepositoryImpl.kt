/*
 * Hands out sequential notification ids and skips any id that the provider reserves for system
 * notifications. Each call reads the last stored id, moves it forward past reserved values and
 * saves it, so the next call carries on from there.
 */
package mibetro.enterprise.shared.notification.data.repository

import mibetro.enterprise.library.storage.data.KeyValueStorage
import mibetro.enterprise.shared.notification.data.NotificationIdStorage
import mibetro.enterprise.shared.notification.data.legacy.ReservedSystemNotificationIdsProvider
import mibetro.enterprise.shared.notification.domain.NotificationIdRepository

internal class NotificationIdRepositoryImpl(
    private val notificationIdStorage: KeyValueStorage,
    private val reservedSystemNotificationIdsProvider: ReservedSystemNotificationIdsProvider
) : NotificationIdRepository {

    override fun generateNextNotificationId(): Int {
        // A missing or negative stored value starts again at 0. For example, a stored 4 gives 5.
        var notificationId = notificationIdStorage.load(NotificationIdStorage.lastUsedIdKey)
            ?.let { lastUserId ->
                if (lastUserId >= 0) {
                    lastUserId + 1
                } else 0
            }
            ?: 0
        // Skip identifiers reserved for system notifications
        while (reservedSystemNotificationIdsProvider.reservedSystemNotificationIds.contains(notificationId)) {
            // With reserved ids [5, 6] and a start of 5, the loop ends at 7.
            notificationId++
        }
        notificationIdStorage.save(
            NotificationIdStorage.lastUsedIdKey,
            value = notificationId
        )

        return notificationId
    }
}
