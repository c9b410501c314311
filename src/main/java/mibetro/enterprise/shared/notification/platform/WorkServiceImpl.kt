/*
 * Schedules and cancels delayed NotificationWorker runs through WorkManager. Each request carries
 * the notification ID as input data and has two tags. The shared tag lets all runs be cancelled
 * together, and the ID tag lets one notification's runs be cancelled.
 */
package mibetro.enterprise.shared.notification.platform

import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import mibetro.enterprise.shared.notification.data.WorkService
import java.time.Duration

internal class WorkServiceImpl(
    private val workManager: WorkManager,
): WorkService {

    override suspend fun scheduleNotificationWorker(
        notificationId: String,
        inDuration: Duration,
    ) {
        // This is plain enqueue, not unique work, so scheduling the same ID twice queues two runs;
        // cancelling by that ID's tag removes both.
        workManager.enqueue(
            OneTimeWorkRequestBuilder<NotificationWorker>()
                .setInitialDelay(inDuration)
                .setInputData(workDataOf(ARG_NOTIFICATION_ID to notificationId))
                .addTag(TAG_NOTIFICATION)
                .addTag(notificationId)
                .build()
        )
    }

    override suspend fun cancelNotificationWorker(
        notificationId: String,
    ) {
        // Cancels every unfinished request tagged with this ID, whether it is still queued or
        // already running.
        workManager.cancelAllWorkByTag(notificationId)
    }

    override suspend fun cancelAllNotificationWorkers() {
        workManager.cancelAllWorkByTag(TAG_NOTIFICATION)
    }

    companion object {
        private const val ARG_NOTIFICATION_ID = "id"
        private const val TAG_NOTIFICATION = "notification"
    }
}
