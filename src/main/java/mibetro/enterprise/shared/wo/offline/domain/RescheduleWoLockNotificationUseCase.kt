/*
 * Keeps at most one scheduled lock-warning notification per work order in step with its offline
 * lock. invoke first cancels any pending notification under an id built from the server id. It
 * then schedules a new one at the lock's warning time only when a lock is given, the current user
 * holds it and that time is still ahead of the device clock.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.architecture.domain.SuspendInputUseCase
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.library.time.domain.CurrentDateTimeService
import mibetro.enterprise.shared.notification.domain.ScheduledNotificationRepository
import mibetro.enterprise.shared.notification.domain.entity.Notification
import mibetro.enterprise.shared.notification.domain.entity.NotificationId
import mibetro.enterprise.shared.wo.offline.domain.entity.WoLockStatus
import mibetro.enterprise.shared.wo.offline.domain.entity.WoOfflineLock

class RescheduleWoLockNotificationUseCase(
    private val woRepository: WoRepository,
    private val woOfflineLockStatusRepository: WoOfflineLockStatusRepository,
    private val scheduledNotificationRepository: ScheduledNotificationRepository,
    private val currentDateTimeService: CurrentDateTimeService,
) : SuspendInputUseCase<RescheduleWoLockNotificationUseCase.Input, Unit> {
    override suspend operator fun invoke(input: Input) {
        // The id depends only on the server id, so server id 42 always maps to
        // woOfflineLockExpiresSoon_42 and each call replaces the earlier entry.
        val id = NotificationId("woOfflineLockExpiresSoon_" + input.woServerId.id)
        // Cancelling before any check means a null lock or a failed check leaves no older
        // notification pending.
        scheduledNotificationRepository.cancelNotification(id)
        val woOfflineLock = input.woOfflineLock ?: return
        // Locks held by another user or by nobody get no notification.
        if (woOfflineLockStatusRepository.getLockStatus(woOfflineLock.owner) !== WoLockStatus.LOCKED_BY_CURRENT_USER)
            return
        // A warning time equal to or before the device timestamp schedules nothing.
        if (!woOfflineLock.warningTime.isAfter(currentDateTimeService.deviceTimestamp))
            return
        val woNumber = woRepository.fetchWoNumberByServerId(input.woServerId)
        val notification = Notification(
            id,
            "woNotification",
            hashMapOf(
                "woServerId" to input.woServerId.id,
                "woNumber" to woNumber.value,
            ),
        )
        scheduledNotificationRepository.scheduleNotification(
            woOfflineLock.warningTime,
            notification,
        )
    }

    data class Input(val woServerId: WorkOrderId.Server, val woOfflineLock: WoOfflineLock?) {
        companion object {
            @JvmStatic
            fun createFromJava(woServerId: Int, woOfflineLock: WoOfflineLock?): Input =
                Input(WorkOrderId.Server(woServerId), woOfflineLock)
        }
    }
}
