/*
 * Builds the notification layer by hand, with no shared state: each provider takes its
 * dependencies as parameters and constructs new wrapper objects. A caller must therefore create
 * them in dependency order. WorkService comes first, then WorkerRepository, then
 * ScheduledNotificationRepository. NotificationIdRepository must exist before NotificationService,
 * and both the scheduled repository and the service are needed by the two use cases. Passing the
 * same repository and service instances to both use case providers makes cancel and show act on
 * the same store.
 */
package mibetro.enterprise.shared.notification.di

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.work.WorkManager
import mibetro.enterprise.database.dashboard.data.ScheduledNotificationDbProvider
import mibetro.enterprise.library.config.platform.AppBuildConfig
import mibetro.enterprise.library.storage.data.PreferencesStorage
import mibetro.enterprise.library.time.domain.CurrentDateTimeService
import mibetro.enterprise.shared.notification.core.NotificationConverters
import mibetro.enterprise.shared.notification.data.NotificationIdStorage
import mibetro.enterprise.shared.notification.data.WorkService
import mibetro.enterprise.shared.notification.data.legacy.ReservedSystemNotificationIdsProvider
import mibetro.enterprise.shared.notification.data.repository.NotificationIdRepositoryImpl
import mibetro.enterprise.shared.notification.data.repository.ScheduledNotificationRepositoryImpl
import mibetro.enterprise.shared.notification.data.repository.WorkerRepositoryImpl
import mibetro.enterprise.shared.notification.domain.CancelAllNotificationsUseCase
import mibetro.enterprise.shared.notification.domain.CancelAllNotificationsUseCaseImpl
import mibetro.enterprise.shared.notification.domain.NotificationIdRepository
import mibetro.enterprise.shared.notification.domain.NotificationService
import mibetro.enterprise.shared.notification.domain.ScheduledNotificationRepository
import mibetro.enterprise.shared.notification.domain.ShowScheduledNotificationUseCase
import mibetro.enterprise.shared.notification.domain.WorkerRepository
import mibetro.enterprise.shared.notification.platform.NotificationConverter
import mibetro.enterprise.shared.notification.platform.NotificationServiceImpl
import mibetro.enterprise.shared.notification.platform.WorkServiceImpl

object NotificationModule {
    fun provideScheduledNotificationRepository(
        workerRepository: WorkerRepository,
        currentDateTimeService: CurrentDateTimeService,
        scheduledNotificationDbProvider: ScheduledNotificationDbProvider,
    ): ScheduledNotificationRepository {
        // Scheduling needs the worker repository to run delayed jobs, the clock to turn a target
        // instant into a delay, and the database provider to keep the notification until it fires.
        return ScheduledNotificationRepositoryImpl(
            workerRepository,
            currentDateTimeService,
            scheduledNotificationDbProvider
        )
    }

    fun provideNotificationIdRepository(
        context: Context,
        reservedSystemNotificationIdsProvider: ReservedSystemNotificationIdsProvider,
    ): NotificationIdRepository {
        // Ids are persisted through a PreferencesStorage opened under a fixed literal name, so
        // every call reads and writes the same store. The reserved system id provider is handed to
        // the repository alongside it.
        return NotificationIdRepositoryImpl(
            NotificationIdStorage(
                PreferencesStorage(
                    context,
                    "notification-id-storage",
                    false
                )
            ),
            reservedSystemNotificationIdsProvider
        )
    }

    fun provideWorkerRepository(
        workService: WorkService,
    ): WorkerRepository {
        return WorkerRepositoryImpl(workService)
    }

    /**
     * WorkManager.getInstance returns the process-wide WorkManager, so separate WorkServiceImpl
     * wrappers still enqueue into the same queue.
     */
    fun provideWorkService(
        context: Context,
    ): WorkService {
        return WorkServiceImpl(WorkManager.getInstance(context))
    }

    fun provideNotificationService(
        context: Context,
        notificationConverters: NotificationConverters<NotificationConverter>,
        notificationIdRepository: NotificationIdRepository,
        appBuildConfig: AppBuildConfig,
    ): NotificationService {
        // NotificationManagerCompat is derived from the same context. The applicationId comes from
        // build config rather than from the context.
        return NotificationServiceImpl(
            context = context,
            notificationManagerCompat = NotificationManagerCompat.from(context),
            notificationConverters = notificationConverters,
            notificationIdRepository = notificationIdRepository,
            applicationId = appBuildConfig.applicationId,
        )
    }

    /**
     * The scheduled repository supplies the stored notification and the service displays it; the
     * same pair is also used for cancelling.
     */
    fun provideShowScheduled(
        scheduledNotificationRepository: ScheduledNotificationRepository,
        notificationService: NotificationService,
    ): ShowScheduledNotificationUseCase {
        return ShowScheduledNotificationUseCase(
            scheduledNotificationRepository,
            notificationService
        )
    }

    fun provideCancelAllScheduledNotificationsUseCase(
        scheduledNotificationRepository: ScheduledNotificationRepository,
        notificationService: NotificationService,
    ): CancelAllNotificationsUseCase {
        return CancelAllNotificationsUseCaseImpl(
            scheduledNotificationRepository,
            notificationService,
        )
    }

}
