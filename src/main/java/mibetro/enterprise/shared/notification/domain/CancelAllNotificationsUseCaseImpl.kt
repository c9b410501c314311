/*
 * Cancels pending scheduled notifications first, then cancels through the service, so a scheduled
 * one cannot be shown after the clear.
 */
package mibetro.enterprise.shared.notification.domain

class CancelAllNotificationsUseCaseImpl(
    private val scheduledNotificationRepository: ScheduledNotificationRepository,
    private val notificationService: NotificationService,
) : CancelAllNotificationsUseCase {
    override suspend operator fun invoke() {
        scheduledNotificationRepository.cancelAllNotifications()
        notificationService.cancelAll()
    }
}
