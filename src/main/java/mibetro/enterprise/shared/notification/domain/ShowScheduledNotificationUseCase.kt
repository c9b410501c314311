/*
 * Displays a previously scheduled notification when given its id, returning NotificationIdMissing
 * if the id is null.
 */
package mibetro.enterprise.shared.notification.domain

import mibetro.enterprise.library.result.domain.entity.CallResult.Companion.then
import mibetro.enterprise.library.architecture.domain.SuspendInputUseCase
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.notification.domain.entity.NotificationError
import mibetro.enterprise.shared.notification.domain.entity.NotificationId

class ShowScheduledNotificationUseCase(
    private val scheduledNotificationRepository: ScheduledNotificationRepository,
    private val notificationService: NotificationService,
) : SuspendInputUseCase<NotificationId?, CallResult<Unit, NotificationError>> {

    override suspend operator fun invoke(
        input: NotificationId?,
    ): CallResult<Unit, NotificationError> {
        // Each step runs only if the previous one succeeded: fetch, then remove, then show. For
        // example, if fetch fails for id 7, that failure is returned and nothing is removed or
        // displayed.
        return input?.let { notificationId ->
            scheduledNotificationRepository.fetchNotification(notificationId).then { notification ->
                scheduledNotificationRepository.removeNotification(notification.id).then {
                    notificationService.show(notification)
                }
            }
        } ?: CallResult.Failure(NotificationError.NotificationIdMissing)
    }
}
