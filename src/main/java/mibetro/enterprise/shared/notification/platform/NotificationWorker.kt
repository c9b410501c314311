/*
 * WorkManager job that runs when a scheduled notification falls due. It reads the notification ID
 * from its input data and passes it to the show-scheduled use case on the IO dispatcher. A failed
 * use case is logged and reported as failed work; otherwise the job succeeds.
 */
package mibetro.enterprise.shared.notification.platform

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import mibetro.enterprise.shared.notification.domain.ShowScheduledNotificationUseCase
import mibetro.enterprise.shared.notification.domain.entity.NotificationId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

internal class NotificationWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    private val showScheduledNotificationUseCase: ShowScheduledNotificationUseCase,
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            // Same input data key as set by WorkServiceImpl when scheduling
            val id = inputData.getString("id")
                ?.let { NotificationId(it) }

            showScheduledNotificationUseCase(id).failureReasonOrNull?.let { failureReason ->
                Timber.e(failureReason.logMessage)
                // Failure is final for WorkManager, so this run is not retried.
                Result.failure()
            } ?: Result.success()
        }
    }
}
