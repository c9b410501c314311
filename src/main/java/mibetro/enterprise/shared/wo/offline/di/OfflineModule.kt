/*
 * Builds the offline work-order feature's object graph by hand. Each function takes collaborators
 * that are already built and returns a newly constructed implementation, usually typed as its
 * domain interface. The module keeps no state and caches nothing, so whether two consumers share
 * an instance depends entirely on the caller passing the same object to each. Because every
 * dependency is a parameter, the caller must build in dependency order: database, API, settings
 * and user providers first, then repositories, then the use cases and presenter that wrap them.
 */
package mibetro.enterprise.shared.wo.offline.di

import mibetro.enterprise.database.workorder.data.WoProcedureDbProvider
import mibetro.enterprise.database.workorder.data.WorkOrderDbProvider
import mibetro.enterprise.library.time.domain.CurrentDateTimeService
import mibetro.enterprise.shared.attachment.domain.CheckAttachmentsDownloadStatusUseCase
import mibetro.enterprise.shared.attachment.domain.DownloadWoAttachmentsUseCase
import mibetro.enterprise.shared.document.content.domain.DocumentContentService
import mibetro.enterprise.shared.notification.domain.ScheduledNotificationRepository
import mibetro.enterprise.shared.notification.platform.legacy.NotificationPendingIntentProvider
import mibetro.enterprise.shared.serverversion.data.OfflineWoServerVersionProvider
import mibetro.enterprise.shared.session.domain.UserService
import mibetro.enterprise.shared.wo.offline.data.api.ApiPollProvider
import mibetro.enterprise.shared.wo.offline.data.api.WoApiProvider
import mibetro.enterprise.shared.wo.offline.data.api.WoReferredEntitiesApiProvider
import mibetro.enterprise.shared.wo.offline.data.database.AssetDbProvider
import mibetro.enterprise.shared.wo.offline.data.database.AssetModelDbProvider
import mibetro.enterprise.shared.wo.offline.data.database.AssetModelTaskDbProvider
import mibetro.enterprise.shared.wo.offline.data.database.CorrectiveWorkTaskDbProvider
import mibetro.enterprise.shared.wo.offline.data.database.UserSettingsProvider
import mibetro.enterprise.shared.wo.offline.data.database.WoEquipmentDbProvider
import mibetro.enterprise.shared.wo.offline.data.database.WoItemDbProvider
import mibetro.enterprise.shared.wo.offline.data.legacy.OfflineWorkflowSettingsProvider
import mibetro.enterprise.shared.wo.offline.data.repository.AssetModelRepositoryImpl
import mibetro.enterprise.shared.wo.offline.data.repository.AssetRepositoryImpl
import mibetro.enterprise.shared.wo.offline.data.repository.AssetTaskRepositoryImpl
import mibetro.enterprise.shared.wo.offline.data.repository.AttachmentRepositoryImpl
import mibetro.enterprise.shared.wo.offline.data.repository.CachedEntityRepositoryImpl
import mibetro.enterprise.shared.wo.offline.data.repository.CleanupDocumentRepositoryImpl
import mibetro.enterprise.shared.wo.offline.data.repository.CorrectiveWorkTaskRepositoryImpl
import mibetro.enterprise.shared.wo.offline.data.repository.CurrentUserIdRepositoryImpl
import mibetro.enterprise.shared.wo.offline.data.repository.DownloadWoRepositoryImpl
import mibetro.enterprise.shared.wo.offline.data.repository.LocalWoOfflineLockRepositoryImpl
import mibetro.enterprise.shared.wo.offline.data.repository.OfflineAssetSharedRepository
import mibetro.enterprise.shared.wo.offline.data.repository.OfflineEnablementRepositoryImpl
import mibetro.enterprise.shared.wo.offline.data.repository.PollRepositoryImpl
import mibetro.enterprise.shared.wo.offline.data.repository.RemoteWoOfflineLockRepositoryImpl
import mibetro.enterprise.shared.wo.offline.data.repository.RequestorWoDetailsRepositoryImpl
import mibetro.enterprise.shared.wo.offline.data.repository.RescheduleWoLockNotificationRepositoryImpl
import mibetro.enterprise.shared.wo.offline.data.repository.TimeTrackedActionsRepositoryImpl
import mibetro.enterprise.shared.wo.offline.data.repository.WoChildRepositoryImpl
import mibetro.enterprise.shared.wo.offline.data.repository.WoOfflineLockStatusRepositoryImpl
import mibetro.enterprise.shared.wo.offline.data.repository.WoProcedureRepositoryImpl
import mibetro.enterprise.shared.wo.offline.data.repository.WoReferredEntityRepositoryImpl
import mibetro.enterprise.shared.wo.offline.data.repository.WoRepositoryImpl
import mibetro.enterprise.shared.wo.offline.data.repository.WorkflowSettingsRepositoryImpl
import mibetro.enterprise.shared.wo.offline.domain.AssetModelRepository
import mibetro.enterprise.shared.wo.offline.domain.AssetRepository
import mibetro.enterprise.shared.wo.offline.domain.AssetTaskRepository
import mibetro.enterprise.shared.wo.offline.domain.AttachmentRepository
import mibetro.enterprise.shared.wo.offline.domain.CachedEntityRepository
import mibetro.enterprise.shared.wo.offline.domain.CheckOfflineDataIntegrityUseCase
import mibetro.enterprise.shared.wo.offline.domain.CheckOfflineDataIntegrityUseCaseImpl
import mibetro.enterprise.shared.wo.offline.domain.CheckWoReferredEntitiesCachedUseCase
import mibetro.enterprise.shared.wo.offline.domain.CheckWoReferredEntitiesCachedUseCaseImpl
import mibetro.enterprise.shared.wo.offline.domain.CleanupDocumentRepository
import mibetro.enterprise.shared.wo.offline.domain.CleanupOfflineDataUseCase
import mibetro.enterprise.shared.wo.offline.domain.CorrectiveWorkTaskRepository
import mibetro.enterprise.shared.wo.offline.domain.CurrentUserIdRepository
import mibetro.enterprise.shared.wo.offline.domain.DownloadOfflineActionEnablementUseCase
import mibetro.enterprise.shared.wo.offline.domain.DownloadOfflineActionEnablementUseCaseImpl
import mibetro.enterprise.shared.wo.offline.domain.DownloadWoRepository
import mibetro.enterprise.shared.wo.offline.domain.DownloadWoUseCase
import mibetro.enterprise.shared.wo.offline.domain.DownloadWoUseCaseImpl
import mibetro.enterprise.shared.wo.offline.domain.FetchAssetTasksUseCase
import mibetro.enterprise.shared.wo.offline.domain.FetchAssetTasksUseCaseImpl
import mibetro.enterprise.shared.wo.offline.domain.FetchCorrectiveWorkTasksUseCase
import mibetro.enterprise.shared.wo.offline.domain.FetchCorrectiveWorkTasksUseCaseImpl
import mibetro.enterprise.shared.wo.offline.domain.GetWoLockStatusUseCase
import mibetro.enterprise.shared.wo.offline.domain.GetWoLockStatusUseCaseImpl
import mibetro.enterprise.shared.wo.offline.domain.GetWoOfflineLockStatusUseCase
import mibetro.enterprise.shared.wo.offline.domain.GetWoOfflineLockStatusUseCaseImpl
import mibetro.enterprise.shared.wo.offline.domain.LocalWoOfflineLockRepository
import mibetro.enterprise.shared.wo.offline.domain.LockAndDownloadWoUseCase
import mibetro.enterprise.shared.wo.offline.domain.LockAndDownloadWoUseCaseImpl
import mibetro.enterprise.shared.wo.offline.domain.OfflineDownloadWarningUseCase
import mibetro.enterprise.shared.wo.offline.domain.OfflineDownloadWarningUseCaseImpl
import mibetro.enterprise.shared.wo.offline.domain.OfflineEnablementRepository
import mibetro.enterprise.shared.wo.offline.domain.PollRepository
import mibetro.enterprise.shared.wo.offline.domain.ReleaseOfflineActionEnablementUseCase
import mibetro.enterprise.shared.wo.offline.domain.ReleaseOfflineActionEnablementUseCaseImpl
import mibetro.enterprise.shared.wo.offline.domain.ReleaseWoOfflineStatusUseCase
import mibetro.enterprise.shared.wo.offline.domain.ReleaseWoOfflineStatusUseCaseImpl
import mibetro.enterprise.shared.wo.offline.domain.RemoteWoOfflineLockRepository
import mibetro.enterprise.shared.wo.offline.domain.RequestorWoDetailsRepository
import mibetro.enterprise.shared.wo.offline.domain.RescheduleWoLockNotificationRepository
import mibetro.enterprise.shared.wo.offline.domain.RescheduleWoLockNotificationUseCase
import mibetro.enterprise.shared.wo.offline.domain.RestoreWoLockNotificationsUseCase
import mibetro.enterprise.shared.wo.offline.domain.ShouldShowReassignmentWarningUseCase
import mibetro.enterprise.shared.wo.offline.domain.TimeTrackedActionsRepository
import mibetro.enterprise.shared.wo.offline.domain.WoChildRepository
import mibetro.enterprise.shared.wo.offline.domain.WoOfflineLockStatusRepository
import mibetro.enterprise.shared.wo.offline.domain.WoProcedureRepository
import mibetro.enterprise.shared.wo.offline.domain.WoReferredEntityRepository
import mibetro.enterprise.shared.wo.offline.domain.WoRepository
import mibetro.enterprise.shared.wo.offline.domain.WorkflowSettingsRepository
import mibetro.enterprise.shared.wo.offline.platform.WoNotificationConverter
import mibetro.enterprise.shared.wo.offline.platform.legacy.WoNotificationStringResourceProvider
import mibetro.enterprise.shared.wo.offline.presentation.WoListItemPresenter
import mibetro.enterprise.shared.wo.offline.presentation.WoListItemPresenterImpl

/**
 * Declared as an object, so every provider function can be called without creating an instance. It
 * has no fields, so calling the same function twice yields two independent objects.
 */
object OfflineModule {
    /**
     * Server version information is the only input here. The returned repository is a parameter of
     * provideDownloadActionEnablementUseCase, so it must be built before that use case.
     */
    fun provideOfflineEnablementRepository(
        serverVersionProvider: OfflineWoServerVersionProvider,
    ): OfflineEnablementRepository = OfflineEnablementRepositoryImpl(serverVersionProvider)

    /**
     * Combines three inputs for the download action: server-side enablement, workflow settings and
     * per-work-order lock status. The same WoOfflineLockStatusRepository type is also taken by the
     * release and list-presenter paths. Passing one shared instance lets all of them read lock
     * status through the same object.
     */
    fun provideDownloadActionEnablementUseCase(
        offlineEnablementRepository: OfflineEnablementRepository,
        workflowSettingsRepository: WorkflowSettingsRepository,
        woOfflineLockStatusRepository: WoOfflineLockStatusRepository,
    ): DownloadOfflineActionEnablementUseCase =
        DownloadOfflineActionEnablementUseCaseImpl(
            offlineEnablementRepository,
            workflowSettingsRepository,
            woOfflineLockStatusRepository,
        )

    /**
     * Unlike the download counterpart, the release decision is wired only to lock status. No
     * server version or workflow settings reach it.
     */
    fun provideReleaseActionEnablementUseCase(
        woOfflineLockStatusRepository: WoOfflineLockStatusRepository,
    ): ReleaseOfflineActionEnablementUseCase =
        ReleaseOfflineActionEnablementUseCaseImpl(woOfflineLockStatusRepository)

    /**
     * The warning use case receives only the requestor work-order details repository. That
     * repository is built over the work-order database provider in
     * provideRequestorWoDetailsRepository.
     */
    fun provideDownloadWarningUseCase(
        requestorWoDetailsRepository: RequestorWoDetailsRepository,
    ): OfflineDownloadWarningUseCase =
        OfflineDownloadWarningUseCaseImpl(requestorWoDetailsRepository)

    /**
     * Wraps three local database providers: asset, asset model and procedure. The result is taken
     * by both provideCheckWoReferredEntitiesCachedUseCase and provideWoReferredEntityRepository,
     * so a single instance can serve both.
     */
    fun provideCachedEntityRepository(
        assetDbProvider: AssetDbProvider,
        assetModelDbProvider: AssetModelDbProvider,
        woProcedureDbProvider: WoProcedureDbProvider,
    ): CachedEntityRepository =
        CachedEntityRepositoryImpl(
            assetDbProvider,
            assetModelDbProvider,
            woProcedureDbProvider,
        )

    /**
     * Returns the concrete OfflineAssetSharedRepository type rather than an interface, so callers
     * depend on that class directly. It takes the same asset, asset model and corrective work task
     * provider types that several other repositories here also use.
     */
    fun provideOfflineAssetSharedRepository(
        assetDbProvider: AssetDbProvider,
        assetModelDbProvider: AssetModelDbProvider,
        correctiveWorkTaskDbProvider: CorrectiveWorkTaskDbProvider,
    ): OfflineAssetSharedRepository =
        OfflineAssetSharedRepository(
            assetDbProvider,
            assetModelDbProvider,
            correctiveWorkTaskDbProvider,
        )

    /**
     * Returns a CleanupOfflineDataUseCase, constructed from the class itself rather than an Impl.
     * All seven repositories, including the document cleanup repository, must be built before this
     * call.
     */
    fun provideCleanupCachedEntitiesUseCase(
        woRepository: WoRepository,
        assetRepository: AssetRepository,
        assetModelRepository: AssetModelRepository,
        correctiveWorkTaskRepository: CorrectiveWorkTaskRepository,
        assetTaskRepository: AssetTaskRepository,
        woProcedureRepository: WoProcedureRepository,
        cleanupDocumentRepository: CleanupDocumentRepository,
    ): CleanupOfflineDataUseCase =
        CleanupOfflineDataUseCase(
            woRepository,
            assetRepository,
            assetModelRepository,
            correctiveWorkTaskRepository,
            assetTaskRepository,
            woProcedureRepository,
            cleanupDocumentRepository,
        )

    /**
     * Repository over the asset database provider alone. AssetModelRepository below takes the same
     * AssetDbProvider type.
     */
    fun provideAssetRepository(dbProvider: AssetDbProvider): AssetRepository =
        AssetRepositoryImpl(dbProvider)

    /**
     * Takes the asset provider in addition to the asset model provider, so asset model access is
     * built over both.
     */
    fun provideAssetModelRepository(
        assetDbProvider: AssetDbProvider,
        assetModelDbProvider: AssetModelDbProvider,
    ): AssetModelRepository = AssetModelRepositoryImpl(assetDbProvider, assetModelDbProvider)

    /**
     * Repository over its own corrective work task provider. Its result is one of the seven inputs
     * to the cleanup use case.
     */
    fun provideCorrectiveWorkTaskRepository(
        dbProvider: CorrectiveWorkTaskDbProvider,
    ): CorrectiveWorkTaskRepository =
        CorrectiveWorkTaskRepositoryImpl(dbProvider)

    /**
     * The list item presenter depends only on the offline lock status use case, so lock status is
     * the sole domain input it receives.
     */
    fun provideWoListItemPresenter(
        getWoOfflineLockStatusUseCase: GetWoOfflineLockStatusUseCase,
    ): WoListItemPresenter =
        WoListItemPresenterImpl(getWoOfflineLockStatusUseCase)

    /**
     * Thin layer over WoOfflineLockStatusRepository, which is itself built from
     * GetWoLockStatusUseCase. The chain therefore runs from the presenter to this use case, then
     * to the repository, then to the current-user lookup.
     */
    fun provideGetWoOfflineLockStatusUseCase(
        woOfflineLockStatusRepository: WoOfflineLockStatusRepository,
    ): GetWoOfflineLockStatusUseCase =
        GetWoOfflineLockStatusUseCaseImpl(woOfflineLockStatusRepository)

    /**
     * Lock status is built with the current user id repository as its only dependency. That
     * repository comes from UserService in provideCurrentUserIdRepository.
     */
    fun provideGetWoLockStatusUseCase(
        currentUserIdRepository: CurrentUserIdRepository,
    ): GetWoLockStatusUseCase = GetWoLockStatusUseCaseImpl(currentUserIdRepository)

    /**
     * Entry point of the lock-then-download flow. It holds the remote lock repository, the
     * work-order repository, polling and the download repository. Downloading is reached through
     * DownloadWoRepository, which wraps DownloadWoUseCase, so that use case must exist before this
     * one.
     */
    fun provideLockAndDownloadWoUseCase(
        remoteWoOfflineLockRepository: RemoteWoOfflineLockRepository,
        woRepository: WoRepository,
        pollRepository: PollRepository,
        downloadWoRepository: DownloadWoRepository,
    ): LockAndDownloadWoUseCase =
        LockAndDownloadWoUseCaseImpl(
            remoteWoOfflineLockRepository,
            woRepository,
            pollRepository,
            downloadWoRepository,
        )

    /**
     * Receives the referred-entity, work-order and attachment repositories. The
     * AttachmentRepository comes from provideAttachmentRepostitory at the end of this module.
     */
    fun provideDownloadWoUseCase(
        woReferredEntityRepository: WoReferredEntityRepository,
        woRepository: WoRepository,
        attachmentRepository: AttachmentRepository,
    ): DownloadWoUseCase =
        DownloadWoUseCaseImpl(
            woReferredEntityRepository,
            woRepository,
            attachmentRepository,
        )

    /**
     * Adapts the download use case into a repository that LockAndDownloadWoUseCase can take. The
     * use case must exist first, and nothing here builds the use case from the repository, so the
     * wiring has no cycle.
     */
    fun provideDownloadWoRepository(
        downloadWoUseCase: DownloadWoUseCase,
    ): DownloadWoRepository = DownloadWoRepositoryImpl(downloadWoUseCase)

    /**
     * Integrity checking receives the same referred-entity and work-order repositories as the
     * download use case, but not the attachment repository.
     */
    fun provideCheckOfflineDataIntegrityUseCase(
        woReferredEntityRepository: WoReferredEntityRepository,
        woRepository: WoRepository,
    ): CheckOfflineDataIntegrityUseCase = CheckOfflineDataIntegrityUseCaseImpl(
        woReferredEntityRepository,
        woRepository,
    )

    /**
     * Checks caching solely through CachedEntityRepository, which is built over the asset, asset
     * model and procedure database providers.
     */
    fun provideCheckWoReferredEntitiesCachedUseCase(
        cachedEntityRepository: CachedEntityRepository,
    ): CheckWoReferredEntitiesCachedUseCase =
        CheckWoReferredEntitiesCachedUseCaseImpl(cachedEntityRepository)

    /**
     * Release depends on the remote lock repository alone. Since that repository is built over
     * LocalWoOfflineLockRepository, local lock state is reachable from here only through it.
     */
    fun provideReleaseWoOfflineStatusUseCase(
        remoteWoOfflineLockRepository: RemoteWoOfflineLockRepository,
    ): ReleaseWoOfflineStatusUseCase =
        ReleaseWoOfflineStatusUseCaseImpl(remoteWoOfflineLockRepository)

    /**
     * Constructed from the class directly. It gathers the work-order repository, lock status, the
     * scheduled notification store and the current date-time service. This use case type is taken
     * by both provideUpdateWoOfflineLockRepository and
     * provideRescheduleWoLockNotificationRepository, and passing the same object to both lets them
     * share it.
     */
    fun provideRescheduleWoLockNotificationUseCase(
        woRepository: WoRepository,
        woOfflineLockStatusRepository: WoOfflineLockStatusRepository,
        scheduledNotificationRepository: ScheduledNotificationRepository,
        currentDateTimeService: CurrentDateTimeService,
    ): RescheduleWoLockNotificationUseCase =
        RescheduleWoLockNotificationUseCase(
            woRepository,
            woOfflineLockStatusRepository,
            scheduledNotificationRepository,
            currentDateTimeService,
        )

    /**
     * The widest provider here, taking five local database providers, two API providers and the
     * current user id. Many use cases take the resulting WoRepository. Nothing in this module
     * stops several copies from being built, so sharing one is up to the caller.
     * CurrentUserIdRepository must be built first.
     */
    fun provideWoRepository(
        woDbProvider: WorkOrderDbProvider,
        assetDbProvider: AssetDbProvider,
        assetModelDbProvider: AssetModelDbProvider,
        correctiveWorkTaskDbProvider: CorrectiveWorkTaskDbProvider,
        woProcedureDbProvider: WoProcedureDbProvider,
        woApiProvider: WoApiProvider,
        woReferredEntitiesApiProvider: WoReferredEntitiesApiProvider,
        currentUserIdRepository: CurrentUserIdRepository,
    ): WoRepository = WoRepositoryImpl(
        woDbProvider,
        assetDbProvider,
        assetModelDbProvider,
        correctiveWorkTaskDbProvider,
        woProcedureDbProvider,
        woApiProvider,
        woReferredEntitiesApiProvider,
        currentUserIdRepository,
    )

    /**
     * Builds referred-entity access from the child repository and the cached entity repository.
     * The result feeds both the download and integrity-check use cases.
     */
    fun provideWoReferredEntityRepository(
        woChildRepository: WoChildRepository,
        cachedEntityRepository: CachedEntityRepository,
    ): WoReferredEntityRepository =
        WoReferredEntityRepositoryImpl(woChildRepository, cachedEntityRepository)

    /**
     * Child records come from the item, procedure and equipment providers. The
     * WoProcedureDbProvider type is also passed to the cached entity, procedure and work-order
     * repositories.
     */
    fun provideWoChildRepository(
        woItemDbProvider: WoItemDbProvider,
        woProcedureDbProvider: WoProcedureDbProvider,
        woEquipmentDbProvider: WoEquipmentDbProvider,
    ): WoChildRepository =
        WoChildRepositoryImpl(woItemDbProvider, woProcedureDbProvider, woEquipmentDbProvider)

    /**
     * Procedure repository over the procedure provider alone. It is one of the cleanup use case's
     * inputs.
     */
    fun provideWoProcedureRepository(
        woProcedureDbProvider: WoProcedureDbProvider,
    ): WoProcedureRepository =
        WoProcedureRepositoryImpl(woProcedureDbProvider)

    /**
     * Document cleanup takes the work-order database, the document content service and the current
     * user id, so CurrentUserIdRepository must exist before it.
     */
    fun provideCleanupDocumentRepository(
        workOrderDbProvider: WorkOrderDbProvider,
        documentContentService: DocumentContentService,
        currentUserIdRepository: CurrentUserIdRepository,
    ): CleanupDocumentRepository =
        CleanupDocumentRepositoryImpl(
            workOrderDbProvider,
            documentContentService,
            currentUserIdRepository,
        )

    /**
     * Adapts the legacy workflow settings provider. The result feeds both the download enablement
     * decision and FetchAssetTasksUseCase.
     */
    fun provideWorkflowSettingsRepository(
        workflowSettingsProvider: OfflineWorkflowSettingsProvider,
    ): WorkflowSettingsRepository =
        WorkflowSettingsRepositoryImpl(workflowSettingsProvider)

    /**
     * Backed only by the work-order database provider. Its sole consumer in this module is the
     * download warning use case.
     */
    fun provideRequestorWoDetailsRepository(
        workOrderDbProvider: WorkOrderDbProvider,
    ): RequestorWoDetailsRepository =
        RequestorWoDetailsRepositoryImpl(workOrderDbProvider)

    /**
     * Returns the remote lock repository, even though the function name omits Remote. It wraps the
     * referred-entities API provider and the local lock repository, so
     * provideUpdateWoOfflineLockRepository must run first.
     */
    fun provideWoOfflineLockRepository(
        woReferredEntitiesApiProvider: WoReferredEntitiesApiProvider,
        localWoOfflineLockRepository: LocalWoOfflineLockRepository,
    ): RemoteWoOfflineLockRepository =
        RemoteWoOfflineLockRepositoryImpl(
            woReferredEntitiesApiProvider,
            localWoOfflineLockRepository,
        )

    /**
     * Returns the local lock repository, built over the work-order database and the reschedule use
     * case. That use case needs WoRepository and WoOfflineLockStatusRepository, so both must be
     * built before this call.
     */
    fun provideUpdateWoOfflineLockRepository(
        woDbProvider: WorkOrderDbProvider,
        rescheduleWoLockNotificationUseCase: RescheduleWoLockNotificationUseCase,
    ): LocalWoOfflineLockRepository =
        LocalWoOfflineLockRepositoryImpl(
            woDbProvider,
            rescheduleWoLockNotificationUseCase,
        )

    /**
     * Exposes lock status through GetWoLockStatusUseCase. Its consumers here are both enablement
     * use cases, the offline lock status use case and the reschedule use case.
     */
    fun provideWoOfflineLockStatusRepository(
        getWoLockStatusUseCase: GetWoLockStatusUseCase,
    ): WoOfflineLockStatusRepository =
        WoOfflineLockStatusRepositoryImpl(getWoLockStatusUseCase)

    /**
     * Pairs the current date-time service with user settings. In this module only
     * providePollRepository takes the result.
     */
    fun provideTimeTrackedActionsRepository(
        currentDateTimeService: CurrentDateTimeService,
        userSettingsProvider: UserSettingsProvider,
    ): TimeTrackedActionsRepository =
        TimeTrackedActionsRepositoryImpl(currentDateTimeService, userSettingsProvider)

    /**
     * Polling pairs the API poll provider with time-tracked actions. LockAndDownloadWoUseCase is
     * its only consumer here.
     */
    fun providePollRepository(
        pollProvider: ApiPollProvider,
        timeTrackedActionsRepository: TimeTrackedActionsRepository,
    ): PollRepository =
        PollRepositoryImpl(pollProvider, timeTrackedActionsRepository)

    /**
     * Root of the user identity chain. Every provider above that takes CurrentUserIdRepository
     * depends on this one being built from UserService first.
     */
    fun provideCurrentUserIdRepository(
        userService: UserService,
    ): CurrentUserIdRepository =
        CurrentUserIdRepositoryImpl(userService)

    /**
     * Converter constructed from the class directly, from pending intents, string resources and
     * the current date-time service. No other provider in this module takes it as a parameter.
     */
    fun provideWoNotificationPresentationConverter(
        notificationPendingIntentProvider: NotificationPendingIntentProvider,
        woNotificationStringResourceProvider: WoNotificationStringResourceProvider,
        currentDateTimeService: CurrentDateTimeService,
    ): WoNotificationConverter =
        WoNotificationConverter(
            notificationPendingIntentProvider,
            woNotificationStringResourceProvider,
            currentDateTimeService,
        )
    /**
     * Takes no dependencies, so each call simply returns a new instance.
     */
    fun provideShouldShowReassignmentWarningUseCase(): ShouldShowReassignmentWarningUseCase =
        ShouldShowReassignmentWarningUseCase()

    /**
     * Uses a block body rather than an expression body, with the same effect. It wraps the
     * reschedule use case in a repository.
     */
    fun provideRescheduleWoLockNotificationRepository(
        rescheduleWoLockNotificationUseCase: RescheduleWoLockNotificationUseCase,
    ): RescheduleWoLockNotificationRepository {
        return RescheduleWoLockNotificationRepositoryImpl(rescheduleWoLockNotificationUseCase)
    }

    /**
     * Reads through WoRepository and the repository that wraps
     * RescheduleWoLockNotificationUseCase. The build order is therefore the reschedule use case,
     * then that repository, then this use case.
     */
    fun provideRestoreWoLockNotificationUseCaseImpl(
        woRepository: WoRepository,
        rescheduleWoLockNotificationRepository: RescheduleWoLockNotificationRepository,
    ): RestoreWoLockNotificationsUseCase =
        RestoreWoLockNotificationsUseCase(woRepository, rescheduleWoLockNotificationRepository)

    /**
     * Asset task fetching also takes the workflow settings repository, the same type that feeds
     * download enablement.
     */
    fun provideFetchAssetTasksUseCase(
        assetTaskRepository: AssetTaskRepository,
        workflowSettingsRepository: WorkflowSettingsRepository,
    ): FetchAssetTasksUseCase =
        FetchAssetTasksUseCaseImpl(assetTaskRepository, workflowSettingsRepository)

    /**
     * Takes AssetTaskRepository, not CorrectiveWorkTaskRepository. Corrective tasks are reachable
     * through AssetTaskRepositoryImpl, which is built with the corrective work task provider.
     */
    fun provideFetchCorrectiveWorkTasksUseCase(
        repository: AssetTaskRepository,
    ): FetchCorrectiveWorkTasksUseCase =
        FetchCorrectiveWorkTasksUseCaseImpl(repository)

    /**
     * Built over the asset model task and corrective work task providers. Both fetch use cases and
     * the cleanup use case take the result.
     */
    fun provideAssetTaskRepository(
        assetModelTaskDbProvider: AssetModelTaskDbProvider,
        correctiveWorkTaskDbProvider: CorrectiveWorkTaskDbProvider,
    ): AssetTaskRepository = AssetTaskRepositoryImpl(
        assetModelTaskDbProvider,
        correctiveWorkTaskDbProvider,
    )

    /**
     * Wraps the attachment download and download-status use cases from the shared attachment
     * package. The resulting repository is an input to DownloadWoUseCase.
     */
    fun provideAttachmentRepostitory(
        dowloadAttachmentsUseCase: DownloadWoAttachmentsUseCase,
        checkAttachmentsDownloadStatusUseCase: CheckAttachmentsDownloadStatusUseCase,
    ): AttachmentRepository = AttachmentRepositoryImpl(
        dowloadAttachmentsUseCase,
        checkAttachmentsDownloadStatusUseCase,
    )
}
