/*
 * Declares the call that reschedules a work order's lock notification by server id, taking a lock
 * that may be null.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.shared.wo.offline.domain.entity.WoOfflineLock

interface RescheduleWoLockNotificationRepository {
    suspend fun rescheduleWoLockNotification(woServerId: WorkOrderId.Server, woOfflineLock: WoOfflineLock?)
}
