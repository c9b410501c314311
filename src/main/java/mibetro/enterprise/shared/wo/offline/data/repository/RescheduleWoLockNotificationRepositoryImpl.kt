/*
 * Adapts the reschedule repository to its use case: each call packs the server work order id and
 * the optional offline lock into an Input and invokes the use case with it.
 */
package mibetro.enterprise.shared.wo.offline.data.repository

import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.shared.wo.offline.domain.RescheduleWoLockNotificationRepository
import mibetro.enterprise.shared.wo.offline.domain.RescheduleWoLockNotificationUseCase
import mibetro.enterprise.shared.wo.offline.domain.entity.WoOfflineLock

internal class RescheduleWoLockNotificationRepositoryImpl(
    private val rescheduleWoLockNotificationUseCase: RescheduleWoLockNotificationUseCase
) : RescheduleWoLockNotificationRepository {

    override suspend fun rescheduleWoLockNotification(
        woServerId: WorkOrderId.Server, woOfflineLock: WoOfflineLock?
    ) {
        // A null woOfflineLock is passed on as it is, so the use case decides what a missing lock
        // means.
        rescheduleWoLockNotificationUseCase(
            RescheduleWoLockNotificationUseCase.Input(woServerId, woOfflineLock)
        )
    }
}
