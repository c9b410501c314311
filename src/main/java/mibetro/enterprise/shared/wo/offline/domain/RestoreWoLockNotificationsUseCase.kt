/*
 * Rebuilds lock notifications for each work order the repository reports as locked by the current
 * user, calling the reschedule repository once per order, in list order, with its server id and
 * possibly null lock.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.architecture.domain.SuspendUseCase

class RestoreWoLockNotificationsUseCase(
    private val woRepository: WoRepository,
    private val rescheduleWoLockNotificationRepository: RescheduleWoLockNotificationRepository,
) : SuspendUseCase<Unit> {
    override suspend operator fun invoke() {
        woRepository.fetchLockedByCurrentUserWorkOrders()
            .forEach { wo ->
                rescheduleWoLockNotificationRepository.rescheduleWoLockNotification(
                    wo.woServerId,
                    wo.woOfflineLock,
                )
            }
    }
}
