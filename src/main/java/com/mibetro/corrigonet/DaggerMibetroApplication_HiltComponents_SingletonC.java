/*
 * Builds the application's Hilt dependency graph as a tree of component objects. A root singleton
 * component is created from the application context, and its builders spawn activity-retained,
 * activity, fragment, view, view-with-fragment, view-model and service components, each holding
 * references to its ancestors. Bindings are resolved in one of two ways: private methods call a
 * module's static factory method on every request, or an integer-keyed SwitchingProvider picks a
 * case by id, and a DoubleCheck wrapper around one caches its first result for the life of the
 * owning component. Entry points such as the application and activity inject methods, and the
 * view-model map, pull values through these chains on demand. Changing a binding therefore means
 * keeping the provider field, its id and the matching switch case in step.
 */
package com.mibetro.corrigonet;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.hilt.work.HiltWorkerFactory;
import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.mibetro.common.crypt.KeyManager;
import com.mibetro.common.queue.IMessageManager;
import com.mibetro.common.queue.QueueStateRepository;
import com.mibetro.common.security.SecurityRepository;
import com.mibetro.common.ui.activities.AttachmentActivity;
import com.mibetro.common.ui.activities.AttachmentActivity_MembersInjector;
import com.mibetro.common.ui.activities.ProposalListActivity;
import com.mibetro.common.ui.activities.ProposalListActivity_MembersInjector;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.viewmodel.BaseViewModel;
import com.mibetro.common.ui.core.viewmodel.BaseViewModel_HiltModules_KeyModule_ProvideFactory;
import com.mibetro.corrigonet.jcservice.Client;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.poll.AlertHandler;
import com.mibetro.corrigonet.poll.PollMessageFactory;
import com.mibetro.corrigonet.staticdata.WorkflowSettings;
import com.mibetro.corrigonet.ui.asset.AssetDetailsWithChartsActivity;
import com.mibetro.corrigonet.ui.asset.AssetDetailsWithChartsActivity_MembersInjector;
import com.mibetro.corrigonet.ui.mywork.EditDashboardWidgetsActivity;
import com.mibetro.corrigonet.ui.mywork.EditDashboardWidgetsFragment;
import com.mibetro.corrigonet.ui.mywork.EditDashboardWidgetsFragment_MembersInjector;
import com.mibetro.corrigonet.ui.wo.assignment.WOAssignProvidersActivity;
import com.mibetro.corrigonet.ui.wo.assignment.WOAssignTechsActivity;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsFragment;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsFragment_MembersInjector;
import com.mibetro.corrigonet.ui.wo.procedure.step.WoProcedureStepFragment;
import com.mibetro.corrigonet.ui.wo.procedure.step.WoProcedureStepFragment_MembersInjector;
import com.mibetro.corrigonet.ui.wo.procedure.workorder.OfflineCreateWoActivity;
import com.mibetro.corrigonet.ui.wo.procedure.workorder.OfflineCreateWoActivity_MembersInjector;
import com.mibetro.corrigonet.ui.wo.woactions.WOActionsFragment;
import com.mibetro.corrigonet.wo.AssetModelUpdateHandler;
import com.mibetro.corrigonet.wo.CommunitySettingsUpdateHandler;
import com.mibetro.corrigonet.wo.WoDetailsUpdateHandler;
import com.mibetro.corrigonet.wo.WorkOrderManager;
import com.mibetro.corrigonet.wo.workplans.WorkPlanUpdateHandler;
import com.mibetro.di.ApiModule;
import com.mibetro.di.ApiModule_ProvideAttachmentApiProviderFactory;
import com.mibetro.di.ApiModule_ProvideClientFactory;
import com.mibetro.di.ApiModule_ProvideDocumentRemoteUrlApiProviderFactory;
import com.mibetro.di.ApiModule_ProvideMessageManagerFactory;
import com.mibetro.di.ApiModule_ProvideUploadDocumentApiProviderFactory;
import com.mibetro.di.ApiModule_ProvideWoApiProviderFactory;
import com.mibetro.di.ApiModule_ProvideWoReferredEntitiesApiProviderFactory;
import com.mibetro.di.AppModule;
import com.mibetro.di.AppModule_ProvideAppBuildConfigFactory;
import com.mibetro.di.AppModule_ProvideAppContractsFactory;
import com.mibetro.di.AppModule_ProvideDeviceInformationFactory;
import com.mibetro.di.AppModule_ProvideProcessLifecycleScopeFactory;
import com.mibetro.di.DbModule;
import com.mibetro.di.DbModule_ProvideDbHelperFactory;
import com.mibetro.di.DbModule_ProvideOfflineAssetDbProviderFactory;
import com.mibetro.di.DbModule_ProvideOfflineAssetModelDbProviderFactory;
import com.mibetro.di.DbModule_ProvideOfflineAssetModelTaskDbProviderFactory;
import com.mibetro.di.DbModule_ProvideOfflineCorrectiveWorkTaskDbProviderFactory;
import com.mibetro.di.DbModule_ProvideWoEquipmentDbProviderFactory;
import com.mibetro.di.DbModule_ProvideWoItemDbProviderFactory;
import com.mibetro.di.DbModule_ProvideWoProcedureDbProviderFactory;
import com.mibetro.di.DbModule_ProvideWorkOrderDbProviderFactory;
import com.mibetro.di.DesignModule;
import com.mibetro.di.DesignModule_ProvideDarkThemeStateFactory;
import com.mibetro.di.HiltWrapper_ApiModule;
import com.mibetro.di.HiltWrapper_AppModule;
import com.mibetro.di.HiltWrapper_DbModule;
import com.mibetro.di.HiltWrapper_DesignModule;
import com.mibetro.di.HiltWrapper_LegacyModule;
import com.mibetro.di.HiltWrapper_NetworkModule;
import com.mibetro.di.HiltWrapper_NotificationConvertersModule;
import com.mibetro.di.HiltWrapper_PollHandlerModule;
import com.mibetro.di.HiltWrapper_SecurityModule;
import com.mibetro.di.LegacyModule;
import com.mibetro.di.LegacyModule_ProvideApiPollProviderFactory;
import com.mibetro.di.LegacyModule_ProvideAttachmentEnablementProviderFactory;
import com.mibetro.di.LegacyModule_ProvideDateFormatterFactory;
import com.mibetro.di.LegacyModule_ProvideLSStringFormatterFactory;
import com.mibetro.di.LegacyModule_ProvideLegacySharedPrefsNameFactory;
import com.mibetro.di.LegacyModule_ProvideNotificationPendingIntentProviderFactory;
import com.mibetro.di.LegacyModule_ProvideOfflineWorkflowSettingsProviderImplFactory;
import com.mibetro.di.LegacyModule_ProvideQueueRepositoryFactory;
import com.mibetro.di.LegacyModule_ProvideReservedSystemNotificationIdsProviderFactory;
import com.mibetro.di.LegacyModule_ProvideServerVersionProviderFactory;
import com.mibetro.di.LegacyModule_ProvideSessionFactory;
import com.mibetro.di.LegacyModule_ProvideSessionProviderFactory;
import com.mibetro.di.LegacyModule_ProvideUploadAttachmentMessageHandlerFactory;
import com.mibetro.di.LegacyModule_ProvideUserSettingsProviderFactory;
import com.mibetro.di.LegacyModule_ProvideWoNotificationStringResourceProviderFactory;
import com.mibetro.di.LegacyModule_ProvideWorkOrderManagerFactory;
import com.mibetro.di.LegacyModule_ProvideWorkflowSettingsFactory;
import com.mibetro.di.LegacyModule_ProvidesApplicationFactory;
import com.mibetro.di.LegacyModule_ProvidesPollMessageFactoryFactory;
import com.mibetro.di.NetworkModule;
import com.mibetro.di.NetworkModule_ProvidesNetworkProviderFactory;
import com.mibetro.di.NotificationConvertersModule;
import com.mibetro.di.NotificationConvertersModule_ProvideNotificationConvertersFactory;
import com.mibetro.di.PollHandlerModule;
import com.mibetro.di.PollHandlerModule_ProvideAlertHandlerFactory;
import com.mibetro.di.PollHandlerModule_ProvidesAssetModelUpdateHandlerFactory;
import com.mibetro.di.PollHandlerModule_ProvidesCommunitySettingsUpdateHandlerFactory;
import com.mibetro.di.PollHandlerModule_ProvidesStaticDataUpdateHandlerFactory;
import com.mibetro.di.PollHandlerModule_ProvidesWoDetailsUpdateHandlerFactory;
import com.mibetro.di.PollHandlerModule_ProvidesWoListUpdateHandlerFactory;
import com.mibetro.di.PollHandlerModule_ProvidesWorkPlanUpdateHandlerFactory;
import com.mibetro.di.SecurityModule;
import com.mibetro.di.SecurityModule_ProvideKeyManagerFactory;
import com.mibetro.di.SecurityModule_ProvideSecurityRepositoryFactory;
import com.mibetro.network.message.UploadAttachmentMessageHandler;

import mibetro.design.presentation.MibetroThemeVM;
import mibetro.design.presentation.MibetroThemeVM_HiltModules_KeyModule_ProvideFactory;
import mibetro.enterprise.database.attachment.data.AttachmentDbProvider;
import mibetro.enterprise.database.dashboard.data.HistoryWidgetDbProvider;
import mibetro.enterprise.database.dashboard.data.ScheduledNotificationDbProvider;
import mibetro.enterprise.database.document.content.data.DocumentTagDbProvider;
import mibetro.enterprise.database.document.content.data.SharedFileDbProvider;
import mibetro.enterprise.database.file.storage.data.FileStorageDbProvider;
import mibetro.enterprise.database.orm.CommonPersistenceHelper;
import mibetro.enterprise.database.orm.di.HiltWrapper_OrmDbModule;
import mibetro.enterprise.database.orm.di.OrmDbModule;
import mibetro.enterprise.database.orm.di.OrmDbModule_ProvideAttachmentDbProviderFactory;
import mibetro.enterprise.database.orm.di.OrmDbModule_ProvideDocumentTagDbProviderFactory;
import mibetro.enterprise.database.orm.di.OrmDbModule_ProvideHistoryWidgetDbProviderFactory;
import mibetro.enterprise.database.orm.di.OrmDbModule_ProvidePrivateFileStorageDbProviderFactory;
import mibetro.enterprise.database.orm.di.OrmDbModule_ProvidePublicFileStorageDbProviderFactory;
import mibetro.enterprise.database.orm.di.OrmDbModule_ProvideScheduledNotificationDbProviderFactory;
import mibetro.enterprise.database.orm.di.OrmDbModule_ProvideSharedFileDbProviderFactory;
import mibetro.enterprise.database.workorder.data.WoProcedureDbProvider;
import mibetro.enterprise.database.workorder.data.WorkOrderDbProvider;
import mibetro.enterprise.feature.attachment.data.AttachmentApiProvider;
import mibetro.enterprise.feature.attachment.di.AttachmentActivityScopedModule_ProvideNavigatorFactory;
import mibetro.enterprise.feature.attachment.di.AttachmentModule;
import mibetro.enterprise.feature.attachment.di.AttachmentModule_ProvideAddDocumentAttachmentUseCaseFactory;
import mibetro.enterprise.feature.attachment.di.AttachmentModule_ProvideAddSignatureAttachmentUseCaseFactory;
import mibetro.enterprise.feature.attachment.di.AttachmentModule_ProvideAttachmentListRepositoryFactory;
import mibetro.enterprise.feature.attachment.di.AttachmentModule_ProvideAttachmentListStateProducerFactory;
import mibetro.enterprise.feature.attachment.di.AttachmentModule_ProvideAttachmentRepositoryFactory;
import mibetro.enterprise.feature.attachment.di.AttachmentModule_ProvideCurrentUserRepositoryFactory;
import mibetro.enterprise.feature.attachment.di.AttachmentModule_ProvideDeleteAttachmentUseCaseFactory;
import mibetro.enterprise.feature.attachment.di.AttachmentModule_ProvideFetchAttachmentListItemsUseCaseFactory;
import mibetro.enterprise.feature.attachment.di.AttachmentModule_ProvideOpenAttachmentServiceFactory;
import mibetro.enterprise.feature.attachment.di.AttachmentModule_ProvideOpenAttachmentUseCaseFactory;
import mibetro.enterprise.feature.attachment.di.AttachmentModule_ProvideOpenLatestSignatureAttachmentUseCaseFactory;
import mibetro.enterprise.feature.attachment.di.AttachmentModule_ProvideUuidRepositoryFactory;
import mibetro.enterprise.feature.attachment.di.HiltWrapper_AttachmentModule;
import mibetro.enterprise.feature.attachment.domain.AddDocumentAttachmentUseCase;
import mibetro.enterprise.feature.attachment.domain.AddSignatureAttachmentUseCase;
import mibetro.enterprise.feature.attachment.domain.AttachmentListRepository;
import mibetro.enterprise.feature.attachment.domain.CurrentUserRepository;
import mibetro.enterprise.feature.attachment.domain.DeleteAttachmentUseCase;
import mibetro.enterprise.feature.attachment.domain.ObserveAttachmentListItemsUseCase;
import mibetro.enterprise.feature.attachment.domain.OpenAttachmentService;
import mibetro.enterprise.feature.attachment.domain.OpenAttachmentUseCase;
import mibetro.enterprise.feature.attachment.domain.OpenLatestSignatureAttachmentUseCase;
import mibetro.enterprise.feature.attachment.presentation.list.AttachmentListStateProducer;
import mibetro.enterprise.feature.attachment.presentation.list.AttachmentListViewModel;
import mibetro.enterprise.feature.attachment.presentation.list.AttachmentListViewModel_HiltModules_KeyModule_ProvideFactory;
import mibetro.enterprise.feature.attachment.routing.AttachmentNavigator;
import mibetro.enterprise.feature.dashboard.di.HiltWrapper_HistoryWidgetModule;
import mibetro.enterprise.feature.dashboard.di.HistoryWidgetModule;
import mibetro.enterprise.feature.dashboard.di.HistoryWidgetModule_ProvideHistoryItemVisitedUseCaseFactory;
import mibetro.enterprise.feature.dashboard.di.HistoryWidgetModule_ProvideHistoryItemsUseCaseFactory;
import mibetro.enterprise.feature.dashboard.di.HistoryWidgetModule_ProvideRepositoryFactory;
import mibetro.enterprise.feature.dashboard.domain.GetHistoryItemsUseCase;
import mibetro.enterprise.feature.dashboard.domain.HistoryItemVisitedUseCase;
import mibetro.enterprise.feature.dashboard.domain.HistoryWidgetRepository;
import mibetro.enterprise.feature.proposal.di.HiltWrapper_ProposalsModule;
import mibetro.enterprise.feature.proposal.di.ProposalsActivityScopedModule_ProvideNavigatorFactory;
import mibetro.enterprise.feature.proposal.di.ProposalsModule;
import mibetro.enterprise.feature.proposal.di.ProposalsModule_ProvidesFetchProposalDetailUseCaseFactory;
import mibetro.enterprise.feature.proposal.di.ProposalsModule_ProvidesFetchRepositoryFactory;
import mibetro.enterprise.feature.proposal.domain.FetchDetailUseCase;
import mibetro.enterprise.feature.proposal.domain.ProposalsRepository;
import mibetro.enterprise.feature.proposal.presentation.detail.ProposalDetailViewModel;
import mibetro.enterprise.feature.proposal.presentation.detail.ProposalDetailViewModel_HiltModules_KeyModule_ProvideFactory;
import mibetro.enterprise.feature.proposal.presentation.list.ProposalsViewModel;
import mibetro.enterprise.feature.proposal.presentation.list.ProposalsViewModel_HiltModules_KeyModule_ProvideFactory;
import mibetro.enterprise.feature.proposal.routing.ProposalNavigator;
import mibetro.enterprise.library.analytics.di.AnalyticsModule;
import mibetro.enterprise.library.analytics.di.AnalyticsModule_ProvideAnalyticsFactory;
import mibetro.enterprise.library.analytics.di.AnalyticsModule_ProvideInitAnalyticsFactory;
import mibetro.enterprise.library.analytics.di.AnalyticsModule_ProvidePendoAnalyticsFactory;
import mibetro.enterprise.library.analytics.di.HiltWrapper_AnalyticsModule;
import mibetro.enterprise.library.analytics.platform.Analytics;
import mibetro.enterprise.library.analytics.platform.AnalyticsInit;
import mibetro.enterprise.library.analytics.platform.PendoAnalytics;
import mibetro.enterprise.library.featureflags.data.FeatureFlagProvider;
import mibetro.enterprise.library.featureflags.di.FeatureFlagsModule;
import mibetro.enterprise.library.featureflags.di.FeatureFlagsModule_ProvideFeatureFlagAnonymousInitUseCaseFactory;
import mibetro.enterprise.library.featureflags.di.FeatureFlagsModule_ProvideFeatureFlagInitUseCaseFactory;
import mibetro.enterprise.library.featureflags.di.FeatureFlagsModule_ProvideFeatureFlagProviderFactory;
import mibetro.enterprise.library.featureflags.di.FeatureFlagsModule_ProvideFeatureFlagsRepositoryFactory;
import mibetro.enterprise.library.featureflags.di.FeatureFlagsModule_ProvideObserveFeatureFlagUseCaseFactory;
import mibetro.enterprise.library.featureflags.di.HiltWrapper_FeatureFlagsModule;
import mibetro.enterprise.library.featureflags.domain.FeatureFlagsAnonymousInitService;
import mibetro.enterprise.library.featureflags.domain.FeatureFlagsRepository;
import mibetro.enterprise.library.featureflags.domain.FeatureFlagsUserSessionInitService;
import mibetro.enterprise.library.featureflags.domain.ObserveFeatureFlagService;
import mibetro.enterprise.library.logger.di.HiltWrapper_LoggerModule;
import mibetro.enterprise.library.logger.di.LoggerModule;
import mibetro.enterprise.library.logger.di.LoggerModule_ProvideLoggerFactory;
import mibetro.enterprise.library.logger.platform.Logger;
import mibetro.enterprise.library.navigation.routing.NavigationContracts;
import mibetro.enterprise.library.storage.data.KeyValueStorage;
import mibetro.enterprise.library.time.di.DateTimeModule;
import mibetro.enterprise.library.time.di.DateTimeModule_ProvideCurrentDateTimeServiceFactory;
import mibetro.enterprise.library.time.di.HiltWrapper_DateTimeModule;
import mibetro.enterprise.library.time.domain.CurrentDateTimeService;
import mibetro.enterprise.network.core.data.NetworkProvider;
import mibetro.enterprise.shared.attachment.di.HiltWrapper_SharedAttachmentModule;
import mibetro.enterprise.shared.attachment.di.SharedAttachmentModule;
import mibetro.enterprise.shared.attachment.di.SharedAttachmentModule_ProvideAttachmentsCountRepositoryFactory;
import mibetro.enterprise.shared.attachment.di.SharedAttachmentModule_ProvideCheckAttachmentsDownloadStatusUseCaseFactory;
import mibetro.enterprise.shared.attachment.di.SharedAttachmentModule_ProvideDownloadAttachmentRepositoryFactory;
import mibetro.enterprise.shared.attachment.di.SharedAttachmentModule_ProvideDownloadWoAttachmentsUseCaseFactory;
import mibetro.enterprise.shared.attachment.di.SharedAttachmentModule_ProvideFetchAttachmentsCountUseCaseFactory;
import mibetro.enterprise.shared.attachment.domain.AttachmentsCountRepository;
import mibetro.enterprise.shared.attachment.domain.CheckAttachmentsDownloadStatusUseCase;
import mibetro.enterprise.shared.attachment.domain.DownloadAttachmentRepository;
import mibetro.enterprise.shared.attachment.domain.DownloadWoAttachmentsUseCase;
import mibetro.enterprise.shared.attachment.domain.FetchAttachmentsCountUseCase;
import mibetro.enterprise.shared.document.content.data.DocumentRemoteUrlApiProvider;
import mibetro.enterprise.shared.document.content.data.UploadDocumentApiProvider;
import mibetro.enterprise.shared.document.content.data.UriContentResolver;
import mibetro.enterprise.shared.document.content.di.DocumentContentModule;
import mibetro.enterprise.shared.document.content.di.DocumentContentModule_ProvideDocumentContentCleanupServiceFactory;
import mibetro.enterprise.shared.document.content.di.DocumentContentModule_ProvideDocumentContentRepositoryFactory;
import mibetro.enterprise.shared.document.content.di.DocumentContentModule_ProvideDocumentContentServiceFactory;
import mibetro.enterprise.shared.document.content.di.DocumentContentModule_ProvideFileDownloaderRepositoryFactory;
import mibetro.enterprise.shared.document.content.di.DocumentContentModule_ProvidePrivateFileRepositoryFactory;
import mibetro.enterprise.shared.document.content.di.DocumentContentModule_ProvidePublicFileRepositoryFactory;
import mibetro.enterprise.shared.document.content.di.DocumentContentModule_ProvideSharedFileRepositoryFactory;
import mibetro.enterprise.shared.document.content.di.DocumentContentModule_ProvideUriContentResolverFactory;
import mibetro.enterprise.shared.document.content.di.HiltWrapper_DocumentContentModule;
import mibetro.enterprise.shared.document.content.domain.DocumentContentCleanupService;
import mibetro.enterprise.shared.document.content.domain.DocumentContentRepository;
import mibetro.enterprise.shared.document.content.domain.DocumentContentService;
import mibetro.enterprise.shared.document.content.domain.FileDownloaderRepository;
import mibetro.enterprise.shared.document.content.domain.PrivateFileRepository;
import mibetro.enterprise.shared.document.content.domain.PublicFileRepository;
import mibetro.enterprise.shared.document.content.domain.SharedFileRepository;
import mibetro.enterprise.shared.error.data.ErrorReporter;
import mibetro.enterprise.shared.error.di.ErrorModule;
import mibetro.enterprise.shared.error.di.ErrorModule_ProvidesMibetroExceptionHandlerFactory;
import mibetro.enterprise.shared.error.di.ErrorModule_ProvidesErrorReporterFactory;
import mibetro.enterprise.shared.error.di.ErrorModule_ProvidesStorageFactory;
import mibetro.enterprise.shared.error.di.HiltWrapper_ErrorModule;
import mibetro.enterprise.shared.localization.presentation.DateFormatter;
import mibetro.enterprise.shared.localization.presentation.StringFormatter;
import mibetro.enterprise.shared.notification.core.NotificationConverters;
import mibetro.enterprise.shared.notification.data.WorkService;
import mibetro.enterprise.shared.notification.di.HiltWrapper_NotificationModule;
import mibetro.enterprise.shared.notification.di.NotificationModule;
import mibetro.enterprise.shared.notification.di.NotificationModule_ProvideCancelAllScheduledNotificationsUseCaseFactory;
import mibetro.enterprise.shared.notification.di.NotificationModule_ProvideNotificationIdRepositoryFactory;
import mibetro.enterprise.shared.notification.di.NotificationModule_ProvideNotificationServiceFactory;
import mibetro.enterprise.shared.notification.di.NotificationModule_ProvideScheduledNotificationRepositoryFactory;
import mibetro.enterprise.shared.notification.di.NotificationModule_ProvideShowScheduledFactory;
import mibetro.enterprise.shared.notification.di.NotificationModule_ProvideWorkServiceFactory;
import mibetro.enterprise.shared.notification.di.NotificationModule_ProvideWorkerRepositoryFactory;
import mibetro.enterprise.shared.notification.domain.CancelAllNotificationsUseCase;
import mibetro.enterprise.shared.notification.domain.NotificationIdRepository;
import mibetro.enterprise.shared.notification.domain.NotificationService;
import mibetro.enterprise.shared.notification.domain.ScheduledNotificationRepository;
import mibetro.enterprise.shared.notification.domain.ShowScheduledNotificationUseCase;
import mibetro.enterprise.shared.notification.domain.WorkerRepository;
import mibetro.enterprise.shared.notification.platform.NotificationConverter;
import mibetro.enterprise.shared.notification.platform.NotificationWorker;
import mibetro.enterprise.shared.notification.platform.legacy.NotificationPendingIntentProvider;
import mibetro.enterprise.shared.serverversion.data.OfflineAttachmentEnablementProvider;
import mibetro.enterprise.shared.serverversion.data.OfflineWoServerVersionProvider;
import mibetro.enterprise.shared.session.data.SessionProvider;
import mibetro.enterprise.shared.session.di.HiltWrapper_SessionModule;
import mibetro.enterprise.shared.session.di.SessionModule;
import mibetro.enterprise.shared.session.di.SessionModule_ProvideUserServiceFactory;
import mibetro.enterprise.shared.session.domain.UserService;
import mibetro.enterprise.shared.wo.offline.data.api.ApiPollProvider;
import mibetro.enterprise.shared.wo.offline.data.api.WoApiProvider;
import mibetro.enterprise.shared.wo.offline.data.api.WoReferredEntitiesApiProvider;
import mibetro.enterprise.shared.wo.offline.data.database.AssetDbProvider;
import mibetro.enterprise.shared.wo.offline.data.database.AssetModelDbProvider;
import mibetro.enterprise.shared.wo.offline.data.database.AssetModelTaskDbProvider;
import mibetro.enterprise.shared.wo.offline.data.database.CorrectiveWorkTaskDbProvider;
import mibetro.enterprise.shared.wo.offline.data.database.UserSettingsProvider;
import mibetro.enterprise.shared.wo.offline.data.database.WoEquipmentDbProvider;
import mibetro.enterprise.shared.wo.offline.data.database.WoItemDbProvider;
import mibetro.enterprise.shared.wo.offline.data.legacy.OfflineWorkflowSettingsProvider;
import mibetro.enterprise.shared.wo.offline.data.repository.OfflineAssetSharedRepository;
import mibetro.enterprise.shared.wo.offline.di.HiltWrapper_OfflineModule;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideAssetModelRepositoryFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideAssetRepositoryFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideAssetTaskRepositoryFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideAttachmentRepostitoryFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideCachedEntityRepositoryFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideCheckOfflineDataIntegrityUseCaseFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideCheckWoReferredEntitiesCachedUseCaseFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideCleanupCachedEntitiesUseCaseFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideCleanupDocumentRepositoryFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideCorrectiveWorkTaskRepositoryFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideCurrentUserIdRepositoryFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideDownloadActionEnablementUseCaseFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideDownloadWarningUseCaseFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideDownloadWoRepositoryFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideDownloadWoUseCaseFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideFetchAssetTasksUseCaseFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideFetchCorrectiveWorkTasksUseCaseFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideGetWoLockStatusUseCaseFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideGetWoOfflineLockStatusUseCaseFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideLockAndDownloadWoUseCaseFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideOfflineAssetSharedRepositoryFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideOfflineEnablementRepositoryFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvidePollRepositoryFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideReleaseActionEnablementUseCaseFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideReleaseWoOfflineStatusUseCaseFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideRequestorWoDetailsRepositoryFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideRescheduleWoLockNotificationRepositoryFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideRescheduleWoLockNotificationUseCaseFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideRestoreWoLockNotificationUseCaseImplFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideShouldShowReassignmentWarningUseCaseFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideTimeTrackedActionsRepositoryFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideUpdateWoOfflineLockRepositoryFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideWoChildRepositoryFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideWoListItemPresenterFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideWoNotificationPresentationConverterFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideWoOfflineLockRepositoryFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideWoOfflineLockStatusRepositoryFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideWoProcedureRepositoryFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideWoReferredEntityRepositoryFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideWoRepositoryFactory;
import mibetro.enterprise.shared.wo.offline.di.OfflineModule_ProvideWorkflowSettingsRepositoryFactory;
import mibetro.enterprise.shared.wo.offline.domain.AssetModelRepository;
import mibetro.enterprise.shared.wo.offline.domain.AssetRepository;
import mibetro.enterprise.shared.wo.offline.domain.AssetTaskRepository;
import mibetro.enterprise.shared.wo.offline.domain.AttachmentRepository;
import mibetro.enterprise.shared.wo.offline.domain.CachedEntityRepository;
import mibetro.enterprise.shared.wo.offline.domain.CheckOfflineDataIntegrityUseCase;
import mibetro.enterprise.shared.wo.offline.domain.CheckWoReferredEntitiesCachedUseCase;
import mibetro.enterprise.shared.wo.offline.domain.CleanupDocumentRepository;
import mibetro.enterprise.shared.wo.offline.domain.CleanupOfflineDataUseCase;
import mibetro.enterprise.shared.wo.offline.domain.CorrectiveWorkTaskRepository;
import mibetro.enterprise.shared.wo.offline.domain.CurrentUserIdRepository;
import mibetro.enterprise.shared.wo.offline.domain.DownloadOfflineActionEnablementUseCase;
import mibetro.enterprise.shared.wo.offline.domain.DownloadWoRepository;
import mibetro.enterprise.shared.wo.offline.domain.DownloadWoUseCase;
import mibetro.enterprise.shared.wo.offline.domain.FetchAssetTasksUseCase;
import mibetro.enterprise.shared.wo.offline.domain.FetchCorrectiveWorkTasksUseCase;
import mibetro.enterprise.shared.wo.offline.domain.GetWoLockStatusUseCase;
import mibetro.enterprise.shared.wo.offline.domain.GetWoOfflineLockStatusUseCase;
import mibetro.enterprise.shared.wo.offline.domain.LocalWoOfflineLockRepository;
import mibetro.enterprise.shared.wo.offline.domain.LockAndDownloadWoUseCase;
import mibetro.enterprise.shared.wo.offline.domain.OfflineDownloadWarningUseCase;
import mibetro.enterprise.shared.wo.offline.domain.OfflineEnablementRepository;
import mibetro.enterprise.shared.wo.offline.domain.PollRepository;
import mibetro.enterprise.shared.wo.offline.domain.ReleaseOfflineActionEnablementUseCase;
import mibetro.enterprise.shared.wo.offline.domain.ReleaseWoOfflineStatusUseCase;
import mibetro.enterprise.shared.wo.offline.domain.RemoteWoOfflineLockRepository;
import mibetro.enterprise.shared.wo.offline.domain.RequestorWoDetailsRepository;
import mibetro.enterprise.shared.wo.offline.domain.RescheduleWoLockNotificationRepository;
import mibetro.enterprise.shared.wo.offline.domain.RescheduleWoLockNotificationUseCase;
import mibetro.enterprise.shared.wo.offline.domain.RestoreWoLockNotificationsUseCase;
import mibetro.enterprise.shared.wo.offline.domain.ShouldShowReassignmentWarningUseCase;
import mibetro.enterprise.shared.wo.offline.domain.TimeTrackedActionsRepository;
import mibetro.enterprise.shared.wo.offline.domain.WoChildRepository;
import mibetro.enterprise.shared.wo.offline.domain.WoOfflineLockStatusRepository;
import mibetro.enterprise.shared.wo.offline.domain.WoProcedureRepository;
import mibetro.enterprise.shared.wo.offline.domain.WoReferredEntityRepository;
import mibetro.enterprise.shared.wo.offline.domain.WoRepository;
import mibetro.enterprise.shared.wo.offline.domain.WorkflowSettingsRepository;
import mibetro.enterprise.shared.wo.offline.platform.WoNotificationConverter;
import mibetro.enterprise.shared.wo.offline.platform.legacy.WoNotificationStringResourceProvider;
import mibetro.enterprise.shared.wo.offline.presentation.WoDetailsViewModel;
import mibetro.enterprise.shared.wo.offline.presentation.WoDetailsViewModel_HiltModules_KeyModule_ProvideFactory;
import mibetro.enterprise.shared.wo.offline.presentation.WoListItemPresenter;
import mibetro.enterprise.shared.wo.offline.presentation.WorkOrderDownloadDialogViewModel;
import mibetro.enterprise.shared.wo.offline.presentation.WorkOrderDownloadDialogViewModel_HiltModules_KeyModule_ProvideFactory;

import dagger.Lazy;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.SetBuilder;
import dagger.internal.SingleCheck;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.StateFlow;

public final class DaggerMibetroApplication_HiltComponents_SingletonC {
  /**
   * Private and empty: the class only holds builder() and the nested component types, and is never
   * constructed.
   */
  private DaggerMibetroApplication_HiltComponents_SingletonC() {
  }

  /**
   * Each call returns an independent Builder. The graph is only created when that builder's
   * build() runs, so two builders give two unrelated singleton components with separate cached
   * instances.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the one module the root component cannot do without. Every other setter accepts a
   * module only to reject null, because those modules' bindings are reached through static factory
   * calls and no instance is stored.
   */
  public static final class Builder {
    /**
     * Stays null until applicationContextModule() is called, and build() refuses to proceed while
     * it is null. Every context-based binding reads the context through this module.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // Null is rejected at the call rather than later in build(), so a bad caller fails where the
      // value is passed. Calling this twice keeps the last module.
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Deprecated setter: the argument is checked for null and then dropped, and no field stores
     * it, so passing it changes nothing in the built graph. Every deprecated setter below behaves
     * the same way.
     */
    @Deprecated
    public Builder hiltWrapper_AnalyticsModule(HiltWrapper_AnalyticsModule hiltWrapper_AnalyticsModule) {
      Preconditions.checkNotNull(hiltWrapper_AnalyticsModule);
      return this;
    }

    @Deprecated
    public Builder analyticsModule(AnalyticsModule analyticsModule) {
      Preconditions.checkNotNull(analyticsModule);
      return this;
    }

    @Deprecated
    public Builder hiltWrapper_ApiModule(HiltWrapper_ApiModule hiltWrapper_ApiModule) {
      Preconditions.checkNotNull(hiltWrapper_ApiModule);
      return this;
    }

    @Deprecated
    public Builder apiModule(ApiModule apiModule) {
      Preconditions.checkNotNull(apiModule);
      return this;
    }

    @Deprecated
    public Builder hiltWrapper_AppModule(HiltWrapper_AppModule hiltWrapper_AppModule) {
      Preconditions.checkNotNull(hiltWrapper_AppModule);
      return this;
    }

    @Deprecated
    public Builder appModule(AppModule appModule) {
      Preconditions.checkNotNull(appModule);
      return this;
    }

    @Deprecated
    public Builder hiltWrapper_AttachmentModule(HiltWrapper_AttachmentModule hiltWrapper_AttachmentModule) {
      Preconditions.checkNotNull(hiltWrapper_AttachmentModule);
      return this;
    }

    @Deprecated
    public Builder attachmentModule(AttachmentModule attachmentModule) {
      Preconditions.checkNotNull(attachmentModule);
      return this;
    }

    @Deprecated
    public Builder hiltWrapper_DateTimeModule(HiltWrapper_DateTimeModule hiltWrapper_DateTimeModule) {
      Preconditions.checkNotNull(hiltWrapper_DateTimeModule);
      return this;
    }

    @Deprecated
    public Builder dateTimeModule(DateTimeModule dateTimeModule) {
      Preconditions.checkNotNull(dateTimeModule);
      return this;
    }

    @Deprecated
    public Builder hiltWrapper_DbModule(HiltWrapper_DbModule hiltWrapper_DbModule) {
      Preconditions.checkNotNull(hiltWrapper_DbModule);
      return this;
    }

    @Deprecated
    public Builder dbModule(DbModule dbModule) {
      Preconditions.checkNotNull(dbModule);
      return this;
    }

    @Deprecated
    public Builder hiltWrapper_DesignModule(HiltWrapper_DesignModule hiltWrapper_DesignModule) {
      Preconditions.checkNotNull(hiltWrapper_DesignModule);
      return this;
    }

    @Deprecated
    public Builder designModule(DesignModule designModule) {
      Preconditions.checkNotNull(designModule);
      return this;
    }

    @Deprecated
    public Builder hiltWrapper_DocumentContentModule(HiltWrapper_DocumentContentModule hiltWrapper_DocumentContentModule) {
      Preconditions.checkNotNull(hiltWrapper_DocumentContentModule);
      return this;
    }

    @Deprecated
    public Builder documentContentModule(DocumentContentModule documentContentModule) {
      Preconditions.checkNotNull(documentContentModule);
      return this;
    }

    @Deprecated
    public Builder hiltWrapper_ErrorModule(HiltWrapper_ErrorModule hiltWrapper_ErrorModule) {
      Preconditions.checkNotNull(hiltWrapper_ErrorModule);
      return this;
    }

    @Deprecated
    public Builder errorModule(ErrorModule errorModule) {
      Preconditions.checkNotNull(errorModule);
      return this;
    }

    @Deprecated
    public Builder hiltWrapper_FeatureFlagsModule(HiltWrapper_FeatureFlagsModule hiltWrapper_FeatureFlagsModule) {
      Preconditions.checkNotNull(hiltWrapper_FeatureFlagsModule);
      return this;
    }

    @Deprecated
    public Builder featureFlagsModule(FeatureFlagsModule featureFlagsModule) {
      Preconditions.checkNotNull(featureFlagsModule);
      return this;
    }

    @Deprecated
    public Builder hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule(
        HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule) {
      Preconditions.checkNotNull(hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule);
      return this;
    }

    @Deprecated
    public Builder hiltWrapper_HistoryWidgetModule(HiltWrapper_HistoryWidgetModule hiltWrapper_HistoryWidgetModule) {
      Preconditions.checkNotNull(hiltWrapper_HistoryWidgetModule);
      return this;
    }

    @Deprecated
    public Builder historyWidgetModule(HistoryWidgetModule historyWidgetModule) {
      Preconditions.checkNotNull(historyWidgetModule);
      return this;
    }

    @Deprecated
    public Builder hiltWrapper_LegacyModule(HiltWrapper_LegacyModule hiltWrapper_LegacyModule) {
      Preconditions.checkNotNull(hiltWrapper_LegacyModule);
      return this;
    }

    @Deprecated
    public Builder legacyModule(LegacyModule legacyModule) {
      Preconditions.checkNotNull(legacyModule);
      return this;
    }

    @Deprecated
    public Builder hiltWrapper_LoggerModule(HiltWrapper_LoggerModule hiltWrapper_LoggerModule) {
      Preconditions.checkNotNull(hiltWrapper_LoggerModule);
      return this;
    }

    @Deprecated
    public Builder loggerModule(LoggerModule loggerModule) {
      Preconditions.checkNotNull(loggerModule);
      return this;
    }

    @Deprecated
    public Builder hiltWrapper_NetworkModule(HiltWrapper_NetworkModule hiltWrapper_NetworkModule) {
      Preconditions.checkNotNull(hiltWrapper_NetworkModule);
      return this;
    }

    @Deprecated
    public Builder networkModule(NetworkModule networkModule) {
      Preconditions.checkNotNull(networkModule);
      return this;
    }

    @Deprecated
    public Builder hiltWrapper_NotificationConvertersModule(
        HiltWrapper_NotificationConvertersModule hiltWrapper_NotificationConvertersModule) {
      Preconditions.checkNotNull(hiltWrapper_NotificationConvertersModule);
      return this;
    }

    @Deprecated
    public Builder notificationConvertersModule(
        NotificationConvertersModule notificationConvertersModule) {
      Preconditions.checkNotNull(notificationConvertersModule);
      return this;
    }

    @Deprecated
    public Builder hiltWrapper_NotificationModule(
        HiltWrapper_NotificationModule hiltWrapper_NotificationModule) {
      Preconditions.checkNotNull(hiltWrapper_NotificationModule);
      return this;
    }

    @Deprecated
    public Builder notificationModule(NotificationModule notificationModule) {
      Preconditions.checkNotNull(notificationModule);
      return this;
    }

    @Deprecated
    public Builder hiltWrapper_OfflineModule(HiltWrapper_OfflineModule hiltWrapper_OfflineModule) {
      Preconditions.checkNotNull(hiltWrapper_OfflineModule);
      return this;
    }

    @Deprecated
    public Builder offlineModule(OfflineModule offlineModule) {
      Preconditions.checkNotNull(offlineModule);
      return this;
    }

    @Deprecated
    public Builder hiltWrapper_OrmDbModule(HiltWrapper_OrmDbModule hiltWrapper_OrmDbModule) {
      Preconditions.checkNotNull(hiltWrapper_OrmDbModule);
      return this;
    }

    @Deprecated
    public Builder ormDbModule(OrmDbModule ormDbModule) {
      Preconditions.checkNotNull(ormDbModule);
      return this;
    }

    @Deprecated
    public Builder hiltWrapper_PollHandlerModule(HiltWrapper_PollHandlerModule hiltWrapper_PollHandlerModule) {
      Preconditions.checkNotNull(hiltWrapper_PollHandlerModule);
      return this;
    }

    @Deprecated
    public Builder pollHandlerModule(PollHandlerModule pollHandlerModule) {
      Preconditions.checkNotNull(pollHandlerModule);
      return this;
    }

    @Deprecated
    public Builder hiltWrapper_ProposalsModule(HiltWrapper_ProposalsModule hiltWrapper_ProposalsModule) {
      Preconditions.checkNotNull(hiltWrapper_ProposalsModule);
      return this;
    }

    @Deprecated
    public Builder proposalsModule(ProposalsModule proposalsModule) {
      Preconditions.checkNotNull(proposalsModule);
      return this;
    }

    @Deprecated
    public Builder hiltWrapper_SecurityModule(HiltWrapper_SecurityModule hiltWrapper_SecurityModule) {
      Preconditions.checkNotNull(hiltWrapper_SecurityModule);
      return this;
    }

    @Deprecated
    public Builder securityModule(SecurityModule securityModule) {
      Preconditions.checkNotNull(securityModule);
      return this;
    }

    @Deprecated
    public Builder hiltWrapper_SessionModule(HiltWrapper_SessionModule hiltWrapper_SessionModule) {
      Preconditions.checkNotNull(hiltWrapper_SessionModule);
      return this;
    }

    @Deprecated
    public Builder sessionModule(SessionModule sessionModule) {
      Preconditions.checkNotNull(sessionModule);
      return this;
    }

    @Deprecated
    public Builder hiltWrapper_SharedAttachmentModule(
        HiltWrapper_SharedAttachmentModule hiltWrapper_SharedAttachmentModule) {
      Preconditions.checkNotNull(hiltWrapper_SharedAttachmentModule);
      return this;
    }

    @Deprecated
    public Builder sharedAttachmentModule(SharedAttachmentModule sharedAttachmentModule) {
      Preconditions.checkNotNull(sharedAttachmentModule);
      return this;
    }

    @Deprecated
    public Builder hiltWrapper_WorkerFactoryModule(
        HiltWrapper_WorkerFactoryModule hiltWrapper_WorkerFactoryModule) {
      Preconditions.checkNotNull(hiltWrapper_WorkerFactoryModule);
      return this;
    }

    /**
     * Produces the root component and is the only place a SingletonCImpl is created. The stored
     * module goes to its constructor, which wires all singleton-level providers without building
     * any of their values.
     */
    public MibetroApplication_HiltComponents.SingletonC build() {
      // Throws IllegalStateException when applicationContextModule() was never called, so a
      // missing context surfaces at graph creation rather than at the first binding that needs it.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * Creates the activity-retained component, which is the parent of every activity and view-model
   * component. It keeps the singleton component so the child can reach singleton bindings.
   */
  public static final class ActivityRetainedCBuilder implements MibetroApplication_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public MibetroApplication_HiltComponents.ActivityRetainedC build() {
      return new ActivityRetainedCImpl(singletonCImpl);
    }
  }

  /**
   * Builds one activity component per Activity. The retained component it links to decides which
   * navigator instances the injected activity sees.
   */
  public static final class ActivityCBuilder implements MibetroApplication_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public MibetroApplication_HiltComponents.ActivityC build() {
      // The activity is required: build() fails with IllegalStateException if activity() was not
      // called first, so the call order is activity() then build().
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Builds a fragment component under an existing activity component. It carries all three
   * ancestors so the child can delegate upward, for example for the view-model factory.
   */
  public static final class FragmentCBuilder implements MibetroApplication_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public MibetroApplication_HiltComponents.FragmentC build() {
      // Rejects a build that has no fragment, with IllegalStateException naming Fragment.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Builds a view component that sits under a fragment, unlike ViewCBuilder, whose views hang
   * directly off an activity.
   */
  public static final class ViewWithFragmentCBuilder implements MibetroApplication_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public MibetroApplication_HiltComponents.ViewWithFragmentC build() {
      // The view is mandatory: build() throws IllegalStateException when view() was skipped.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Builds a view component directly under an activity component, with no fragment in its
   * ancestry.
   */
  public static final class ViewCBuilder implements MibetroApplication_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public MibetroApplication_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Builds one view-model component per view-model request. It links only to the singleton and
   * retained components, never to an activity, so view models built through it cannot receive
   * activity-level objects.
   */
  public static final class ViewModelCBuilder implements MibetroApplication_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public MibetroApplication_HiltComponents.ViewModelC build() {
      // Both inputs are mandatory. The SavedStateHandle check runs first, so when both are missing
      // the error names SavedStateHandle.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Builds a service component. It holds only the singleton component, so services see no activity
   * or retained bindings.
   */
  public static final class ServiceCBuilder implements MibetroApplication_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public MibetroApplication_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Leaf component for views inside fragments. It stores its ancestors but declares no bindings or
   * injection methods of its own.
   */
  public static final class ViewWithFragmentCImpl extends MibetroApplication_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Fragment-level component. It injects four fragment types, three of them through private
   * helpers, and hands view-model creation up to its activity component.
   */
  public static final class FragmentCImpl extends MibetroApplication_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    /**
     * Self-reference passed to ViewWithFragmentCBuilder, so view components created from this
     * fragment point back at it as their parent.
     */
    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegates so that a fragment uses the same view-model keys and the same retained component
      // as its activity. Each call still builds a new factory object in the activity component.
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Each call returns a fresh builder tied to this fragment component and its three ancestors.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }

    @Override
    public void injectEditDashboardWidgetsFragment(
        EditDashboardWidgetsFragment editDashboardWidgetsFragment) {
      // The public entry point delegates to a private helper that sets the fields and returns the
      // instance; the returned value is not used here.
      injectEditDashboardWidgetsFragment2(editDashboardWidgetsFragment);
    }

    /**
     * Empty body: no fields of this fragment are set through this component.
     */
    @Override
    public void injectWOActionsFragment(WOActionsFragment woActionsFragment) {
    }

    @Override
    public void injectWoDetailsFragment(WoDetailsFragment woDetailsFragment) {
      injectWoDetailsFragment2(woDetailsFragment);
    }

    @Override
    public void injectWoProcedureStepFragment(WoProcedureStepFragment woProcedureStepFragment) {
      injectWoProcedureStepFragment2(woProcedureStepFragment);
    }

    private EditDashboardWidgetsFragment injectEditDashboardWidgetsFragment2(
        EditDashboardWidgetsFragment instance) {
      // provideAnalytics() runs the analytics factory again on each call, but always around the
      // one DoubleCheck-cached analytics object in the singleton component. Every fragment's
      // wrapper therefore feeds one underlying instance.
      EditDashboardWidgetsFragment_MembersInjector.inject_analytics(instance, singletonCImpl.provideAnalytics());
      return instance;
    }

    private WoDetailsFragment injectWoDetailsFragment2(WoDetailsFragment instance) {
      // The three use cases are resolved independently, and each call rebuilds its whole chain.
      // For example, the attachments-count use case runs attachmentsCountRepository(), which calls
      // provideAttachmentDbProvider(), workOrderDbProvider() and woProcedureDbProvider(). Because
      // provideAttachmentDbProvider() calls the latter two again, each runs twice and
      // commonPersistenceHelper() runs five times per injection.
      WoDetailsFragment_MembersInjector.injectVisitedUseCase(instance, singletonCImpl.provideHistoryItemVisitedUseCase());
      WoDetailsFragment_MembersInjector.injectFetchAttachmentsCountUseCase(instance, singletonCImpl.provideFetchAttachmentsCountUseCase());
      WoDetailsFragment_MembersInjector.injectCheckAttachmentsDownloadStatusUseCase(instance, singletonCImpl.provideCheckAttachmentsDownloadStatusUseCase());
      return instance;
    }

    private WoProcedureStepFragment injectWoProcedureStepFragment2(
        WoProcedureStepFragment instance) {
      // Neither value is cached. The enablement provider is derived afresh from session() at
      // injection time, and the count use case goes through the same multi-provider chain as in
      // the details fragment.
      WoProcedureStepFragment_MembersInjector.injectOfflineAttachmentEnablementProvider(instance, singletonCImpl.provideAttachmentEnablementProvider());
      WoProcedureStepFragment_MembersInjector.injectFetchAttachmentsCountUseCase(instance, singletonCImpl.provideFetchAttachmentsCountUseCase());
      return instance;
    }
  }

  /**
   * Leaf component for views attached directly to an activity. It keeps its ancestors but has no
   * bindings or injection methods.
   */
  public static final class ViewCImpl extends MibetroApplication_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * Activity-level component. It injects activities, supplies the view-model factory for them and
   * their fragments, and creates fragment and view components beneath itself.
   */
  public static final class ActivityCImpl extends MibetroApplication_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // The factory receives the view-model keys and a new ViewModelCBuilder bound to this
      // activity's retained component. View models created through it therefore share the retained
      // component's navigators with the activity.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // Seven keys, one per view model that ViewModelCImpl's provider map can build. The two maps
      // must list the same classes, or a view model known to one side has no match on the other.
      return LazyClassKeyMap.<Boolean>of(MapBuilder.<String, Boolean>newMapBuilder(7).put(AttachmentListViewModel_HiltModules_KeyModule_ProvideFactory.provide(), true).put(BaseViewModel_HiltModules_KeyModule_ProvideFactory.provide(), true).put(MibetroThemeVM_HiltModules_KeyModule_ProvideFactory.provide(), true).put(ProposalDetailViewModel_HiltModules_KeyModule_ProvideFactory.provide(), true).put(ProposalsViewModel_HiltModules_KeyModule_ProvideFactory.provide(), true).put(WoDetailsViewModel_HiltModules_KeyModule_ProvideFactory.provide(), true).put(WorkOrderDownloadDialogViewModel_HiltModules_KeyModule_ProvideFactory.provide(), true).build());
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // Each call returns a new builder over this activity's retained component; no view-model
      // component is cached here.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Fragments created under this activity share its retained component and singleton
      // component.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      // Views built from here have no fragment ancestor.
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Empty, like the inject methods below for the dashboard-widget, assignment and work-order
     * details activities: those activity types get no fields from this component.
     */
    @Override
    public void injectBaseActivity(BaseActivity baseActivity) {
    }

    @Override
    public void injectAttachmentActivity(AttachmentActivity attachmentActivity) {
      injectAttachmentActivity2(attachmentActivity);
    }

    @Override
    public void injectProposalListActivity(ProposalListActivity proposalListActivity) {
      injectProposalListActivity2(proposalListActivity);
    }

    @Override
    public void injectAssetDetailsWithChartsActivity(
        AssetDetailsWithChartsActivity assetDetailsWithChartsActivity) {
      injectAssetDetailsWithChartsActivity2(assetDetailsWithChartsActivity);
    }

    @Override
    public void injectEditDashboardWidgetsActivity(
        EditDashboardWidgetsActivity editDashboardWidgetsActivity) {
    }

    @Override
    public void injectOfflineCreateWoActivity(OfflineCreateWoActivity offlineCreateWoActivity) {
      injectOfflineCreateWoActivity2(offlineCreateWoActivity);
    }

    @Override
    public void injectWOAssignProvidersActivity(WOAssignProvidersActivity woAssignProvidersActivity) {
    }

    @Override
    public void injectWOAssignTechsActivity(WOAssignTechsActivity woAssignTechsActivity) {
    }

    @Override
    public void injectWoDetailsActivity(WoDetailsActivity woDetailsActivity) {
    }

    private AttachmentActivity injectAttachmentActivity2(AttachmentActivity instance) {
      // The navigator comes from the retained component's DoubleCheck provider. This activity and
      // the AttachmentListViewModel built under the same retained component therefore receive the
      // same AttachmentNavigator instance, and a new retained component yields a new one.
      AttachmentActivity_MembersInjector.injectNavigator(instance, activityRetainedCImpl.provideNavigatorProvider.get());
      return instance;
    }

    private ProposalListActivity injectProposalListActivity2(ProposalListActivity instance) {
      // Uses the ProposalNavigator provider. ProposalsViewModel reads the same field, so the
      // activity and its list view model share one navigator per retained component.
      ProposalListActivity_MembersInjector.injectNavigator(instance, activityRetainedCImpl.provideNavigatorProvider2.get());
      return instance;
    }

    private AssetDetailsWithChartsActivity injectAssetDetailsWithChartsActivity2(
        AssetDetailsWithChartsActivity instance) {
      // Each injection runs provideDocumentContentService(), which resolves six collaborators. The
      // only singleton-cached object in that chain is the date-time service.
      AssetDetailsWithChartsActivity_MembersInjector.injectDocumentContentService(instance, singletonCImpl.provideDocumentContentService());
      return instance;
    }

    private OfflineCreateWoActivity injectOfflineCreateWoActivity2(
        OfflineCreateWoActivity instance) {
      // Same cached analytics object as the fragment injections, wrapped by a fresh
      // provideAnalytics() call.
      OfflineCreateWoActivity_MembersInjector.injectAnalytics(instance, singletonCImpl.provideAnalytics());
      return instance;
    }
  }

  /**
   * View-model component, built once per view-model request through ViewModelCBuilder. It owns
   * seven providers, one per view model, and exposes them to the view-model factory as a map keyed
   * by class name.
   */
  public static final class ViewModelCImpl extends MibetroApplication_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * Plain SwitchingProviders, not wrapped in DoubleCheck, so each get() runs the view model's
     * constructor again. Nothing in this component caches view models.
     */
    private Provider<AttachmentListViewModel> attachmentListViewModelProvider;

    private Provider<BaseViewModel> baseViewModelProvider;

    private Provider<MibetroThemeVM> mibetroThemeVMProvider;

    private Provider<ProposalDetailViewModel> proposalDetailViewModelProvider;

    private Provider<ProposalsViewModel> proposalsViewModelProvider;

    private Provider<WoDetailsViewModel> woDetailsViewModelProvider;

    private Provider<WorkOrderDownloadDialogViewModel> workOrderDownloadDialogViewModelProvider;

    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;

      // Runs inside the constructor, so all seven provider fields are assigned before any caller
      // can reach getHiltViewModelMap().
      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // The trailing int selects the case in SwitchingProvider.get(): 0 builds
      // AttachmentListViewModel and 6 builds WorkOrderDownloadDialogViewModel. Each id must match
      // the case that constructs the field's type, because the cast in get() is unchecked.
      this.attachmentListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.baseViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.mibetroThemeVMProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.proposalDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.proposalsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.woDetailsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.workOrderDownloadDialogViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
    }

    @Override
    public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
      // Keys are literal fully-qualified class names that LazyClassKeyMap matches against
      // requested classes, so renaming or moving a view model needs its string updated here. The
      // raw Provider casts let typed providers sit in a map of Provider<ViewModel>.
      return LazyClassKeyMap.<Provider<ViewModel>>of(MapBuilder.<String, Provider<ViewModel>>newMapBuilder(7).put("mibetro.enterprise.feature.attachment.presentation.list.AttachmentListViewModel", ((Provider) attachmentListViewModelProvider)).put("com.mibetro.common.ui.core.viewmodel.BaseViewModel", ((Provider) baseViewModelProvider)).put("mibetro.design.presentation.MibetroThemeVM", ((Provider) mibetroThemeVMProvider)).put("mibetro.enterprise.feature.proposal.presentation.detail.ProposalDetailViewModel", ((Provider) proposalDetailViewModelProvider)).put("mibetro.enterprise.feature.proposal.presentation.list.ProposalsViewModel", ((Provider) proposalsViewModelProvider)).put("mibetro.enterprise.shared.wo.offline.presentation.WoDetailsViewModel", ((Provider) woDetailsViewModelProvider)).put("mibetro.enterprise.shared.wo.offline.presentation.WorkOrderDownloadDialogViewModel", ((Provider) workOrderDownloadDialogViewModelProvider)).build());
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // Empty: none of the seven view models is built through an assisted factory, so each one
      // comes from the provider map above.
      return Collections.<Class<?>, Object>emptyMap();
    }

    /**
     * One class serves all seven bindings: get() picks the constructor to run from id, and the
     * surrounding components supply the dependencies.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      /**
       * Fixed at construction; values 0 to 6 correspond to the cases below.
       */
      private final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @Override
      public T get() {
        switch (id) {
          case 0: // mibetro.enterprise.feature.attachment.presentation.list.AttachmentListViewModel 
          // The navigator is the retained component's cached instance, shared with
          // AttachmentActivity. The use cases are rebuilt for this view model, and
          // attachmentRepository2() runs three times: once for delete and twice for open, since
          // the open use case and its open service each request one.
          return (T) new AttachmentListViewModel(activityRetainedCImpl.provideNavigatorProvider.get(), singletonCImpl.observeAttachmentListItemsUseCase(), singletonCImpl.openAttachmentUseCase(), singletonCImpl.attachmentListStateProducer(), singletonCImpl.deleteAttachmentUseCase());

          case 1: // com.mibetro.common.ui.core.viewmodel.BaseViewModel 
          // The queue repository is resolved from the application object at construction time; no
          // cached instance is kept here.
          return (T) new BaseViewModel(singletonCImpl.provideQueueRepository());

          case 2: // mibetro.design.presentation.MibetroThemeVM 
          return (T) new MibetroThemeVM(singletonCImpl.darkThemeEnabledStateFlowOfBoolean());

          case 3: // mibetro.enterprise.feature.proposal.presentation.detail.ProposalDetailViewModel 
          // The proposals repository behind the use case is DoubleCheck-cached, so every detail
          // view model works against one repository even though each gets its use case from a
          // fresh factory call.
          return (T) new ProposalDetailViewModel(singletonCImpl.fetchDetailUseCase());

          case 4: // mibetro.enterprise.feature.proposal.presentation.list.ProposalsViewModel 
          // The only dependency is the retained-level ProposalNavigator, shared with
          // ProposalListActivity.
          return (T) new ProposalsViewModel(activityRetainedCImpl.provideNavigatorProvider2.get());

          case 5: // mibetro.enterprise.shared.wo.offline.presentation.WoDetailsViewModel 
          // Lock status is resolved through woOfflineLockStatusRepository(), which builds a
          // GetWoLockStatusUseCase over the current-user-id chain. The date-time service is the
          // singleton-cached instance that the rest of the graph uses.
          return (T) new WoDetailsViewModel(singletonCImpl.provideGetWoOfflineLockStatusUseCase(), singletonCImpl.provideCurrentDateTimeServiceProvider.get());

          case 6: // mibetro.enterprise.shared.wo.offline.presentation.WorkOrderDownloadDialogViewModel 
          // Built over requestorWoDetailsRepository(), which reads only the work-order database
          // provider.
          return (T) new WorkOrderDownloadDialogViewModel(singletonCImpl.offlineDownloadWarningUseCase());

          // Reached only if an id outside 0 to 6 was passed to the constructor. Throwing makes a
          // wrong id fail at the first get() instead of returning an object of the wrong type.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Component that outlives a single activity instance. It caches its lifecycle object and two
   * navigators, so activities and view models created under it share them.
   */
  public static final class ActivityRetainedCImpl extends MibetroApplication_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    /**
     * Holds the AttachmentNavigator binding. The ProposalNavigator field below carries the suffix
     * 2 because both come from module methods called provideNavigator.
     */
    private Provider<AttachmentNavigator> provideNavigatorProvider;

    private Provider<ProposalNavigator> provideNavigatorProvider2;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;

      // Wires the three cached providers before any child builder can be requested.
      initialize();

    }

    private void initialize() {
      // All three are DoubleCheck-wrapped, so each value is created on first get() and reused for
      // this retained component only. A second retained component gets its own lifecycle and
      // navigators.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
      this.provideNavigatorProvider = DoubleCheck.provider(new SwitchingProvider<AttachmentNavigator>(singletonCImpl, activityRetainedCImpl, 1));
      this.provideNavigatorProvider2 = DoubleCheck.provider(new SwitchingProvider<ProposalNavigator>(singletonCImpl, activityRetainedCImpl, 2));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Every activity component built here shares this retained component's navigators.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // Returns the cached lifecycle, so repeated calls on the same component give the same
      // object.
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Ids 0 to 2 map to the three retained bindings. The values it returns are cached by the
     * DoubleCheck wrappers in initialize(), not by this class.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          case 1: // mibetro.enterprise.feature.attachment.routing.AttachmentNavigator 
          // Takes no arguments, so the navigator has no dependency on the activity or the
          // singleton graph; the proposal navigator below is the same.
          return (T) AttachmentActivityScopedModule_ProvideNavigatorFactory.provideNavigator();

          case 2: // mibetro.enterprise.feature.proposal.routing.ProposalNavigator 
          return (T) ProposalsActivityScopedModule_ProvideNavigatorFactory.provideNavigator();

          // Thrown only for an id other than 0, 1 or 2.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Service component: it keeps the singleton component and has no bindings or injection methods
   * of its own.
   */
  public static final class ServiceCImpl extends MibetroApplication_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }
  }

  /**
   * Root component. Its private methods resolve uncached bindings by calling module factory
   * methods on every request. Its provider fields hold bindings that are cached, or that must be
   * handed out as Provider or Lazy objects. Its public overrides are the entry points through
   * which the rest of the app reaches singleton bindings.
   */
  public static final class SingletonCImpl extends MibetroApplication_HiltComponents.SingletonC {
    /**
     * The only module instance the graph stores. Every binding that needs a Context reads it
     * through ApplicationContextModule_ProvideContextFactory with this module.
     */
    private final ApplicationContextModule applicationContextModule;

    /**
     * Self-reference handed to SwitchingProvider instances and child builders.
     */
    private final SingletonCImpl singletonCImpl = this;

    /**
     * Provider fields are assigned in initialize(). Those wrapped in DoubleCheck cache one value
     * for the component's life; the others run their factory on every get().
     */
    private Provider<ErrorReporter> providesErrorReporterProvider;

    private Provider<KeyValueStorage> providesStorageProvider;

    /**
     * Uncached: each get() builds a poll message factory, and with it every poll handler passed to
     * it in case 2.
     */
    private Provider<PollMessageFactory> providesPollMessageFactoryProvider;

    /**
     * Also uncached. pollRepositoryProvider() wraps it in a Lazy so a single consumer still gets
     * one instance.
     */
    private Provider<PollRepository> providePollRepositoryProvider;

    private Provider<CurrentDateTimeService> provideCurrentDateTimeServiceProvider;

    private Provider<PendoAnalytics> providePendoAnalyticsProvider;

    private Provider<CoroutineScope> provideProcessLifecycleScopeProvider;

    private Provider<FeatureFlagProvider> provideFeatureFlagProvider;

    private Provider<FeatureFlagsRepository> provideFeatureFlagsRepositoryProvider;

    private Provider<DocumentContentCleanupService> provideDocumentContentCleanupServiceProvider;

    private Provider<Logger> provideLoggerProvider;

    private Provider<Thread.UncaughtExceptionHandler> providesMibetroExceptionHandlerProvider;

    private Provider<SecurityRepository> provideSecurityRepositoryProvider;

    private Provider<NotificationConverters<NotificationConverter>> provideNotificationConvertersProvider;

    /**
     * Typed as Object because it holds the anonymous worker factory from case 13; the
     * worker-factory map casts it back.
     */
    private Provider<Object> notificationWorker_AssistedFactoryProvider;

    /**
     * These two uncached providers are passed to the application itself, so the application
     * decides when, and how often, to build the use cases.
     */
    private Provider<CancelAllNotificationsUseCase> provideCancelAllScheduledNotificationsUseCaseProvider;

    private Provider<RestoreWoLockNotificationsUseCase> provideRestoreWoLockNotificationUseCaseImplProvider;

    private Provider<NavigationContracts> provideAppContractsProvider;

    private Provider<StringFormatter> provideLSStringFormatterProvider;

    private Provider<ProposalsRepository> providesFetchRepositoryProvider;

    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      // Wiring happens inside the constructor, so build() returns a component whose providers are
      // ready; no singleton value is created until something calls get().
      initialize(applicationContextModuleParam);

    }

    /**
     * Runs the context lookup and the application factory on each call. Most legacy bindings below
     * depend on it, so an entry point such as getWorkOrderManager() performs this lookup every
     * time it is called.
     */
    private MibetroApplication mibetroApplication() {
      return LegacyModule_ProvidesApplicationFactory.providesApplication(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    private AlertHandler alertHandler() {
      // Alert handling needs only the application; like the other poll handlers, it is built each
      // time a poll message factory is built.
      return PollHandlerModule_ProvideAlertHandlerFactory.provideAlertHandler(mibetroApplication());
    }

    private WoDetailsUpdateHandler woDetailsUpdateHandler() {
      // This handler and the two below each call getWorkOrderManager(), so building one poll
      // message factory triggers three separate work-order manager lookups.
      return PollHandlerModule_ProvidesWoDetailsUpdateHandlerFactory.providesWoDetailsUpdateHandler(getWorkOrderManager());
    }

    private CommunitySettingsUpdateHandler communitySettingsUpdateHandler() {
      return PollHandlerModule_ProvidesCommunitySettingsUpdateHandlerFactory.providesCommunitySettingsUpdateHandler(getWorkOrderManager());
    }

    private WorkPlanUpdateHandler workPlanUpdateHandler() {
      return PollHandlerModule_ProvidesWorkPlanUpdateHandlerFactory.providesWorkPlanUpdateHandler(getWorkOrderManager());
    }

    private AssetModelUpdateHandler assetModelUpdateHandler() {
      // provideAssetModelRepository() returns an OfflineAssetSharedRepository built from three
      // database providers, not the AssetModelRepository made by assetModelRepository().
      return PollHandlerModule_ProvidesAssetModelUpdateHandlerFactory.providesAssetModelUpdateHandler(provideAssetModelRepository());
    }

    private ApiPollProvider apiPollProvider() {
      // Pulls a fresh poll message factory from the uncached provider, so each poll repository
      // built in case 3 carries its own factory and handler set.
      return LegacyModule_ProvideApiPollProviderFactory.provideApiPollProvider(mibetroApplication(), providesPollMessageFactoryProvider.get());
    }

    private UserSettingsProvider userSettingsProvider() {
      return LegacyModule_ProvideUserSettingsProviderFactory.provideUserSettingsProvider(mibetroApplication());
    }

    private TimeTrackedActionsRepository timeTrackedActionsRepository() {
      // Combines the cached date-time service with user settings read from the application.
      return OfflineModule_ProvideTimeTrackedActionsRepositoryFactory.provideTimeTrackedActionsRepository(provideCurrentDateTimeServiceProvider.get(), userSettingsProvider());
    }

    private CommonPersistenceHelper commonPersistenceHelper() {
      // Every database provider in this component goes through this helper, and the helper factory
      // runs on each call. For example, provideAttachmentDbProvider() reaches it three times:
      // directly and through the work-order and procedure providers.
      return DbModule_ProvideDbHelperFactory.provideDbHelper(mibetroApplication());
    }

    private FileStorageDbProvider publicFileStorageDbProvider() {
      // Public and private file storage use the same persistence helper and differ only in the
      // factory method applied to it.
      return OrmDbModule_ProvidePublicFileStorageDbProviderFactory.providePublicFileStorageDbProvider(commonPersistenceHelper());
    }

    private UriContentResolver uriContentResolver() {
      // Needs the build configuration as well as the context. The public, private and
      // document-content repositories each request their own resolver.
      return DocumentContentModule_ProvideUriContentResolverFactory.provideUriContentResolver(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), AppModule_ProvideAppBuildConfigFactory.provideAppBuildConfig());
    }

    private PublicFileRepository publicFileRepository() {
      // Paired with privateFileRepository(): the inputs are the same except for which file-storage
      // provider is passed.
      return DocumentContentModule_ProvidePublicFileRepositoryFactory.providePublicFileRepository(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), publicFileStorageDbProvider(), uriContentResolver());
    }

    private FileStorageDbProvider privateFileStorageDbProvider() {
      return OrmDbModule_ProvidePrivateFileStorageDbProviderFactory.providePrivateFileStorageDbProvider(commonPersistenceHelper());
    }

    private PrivateFileRepository privateFileRepository() {
      return DocumentContentModule_ProvidePrivateFileRepositoryFactory.providePrivateFileRepository(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), privateFileStorageDbProvider(), uriContentResolver());
    }

    private NetworkProvider networkProvider() {
      // Connectivity comes from the context alone; here only the file downloader uses it.
      return NetworkModule_ProvidesNetworkProviderFactory.providesNetworkProvider(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    private FileDownloaderRepository fileDownloaderRepository() {
      return DocumentContentModule_ProvideFileDownloaderRepositoryFactory.provideFileDownloaderRepository(networkProvider());
    }

    private DocumentTagDbProvider documentTagDbProvider() {
      return OrmDbModule_ProvideDocumentTagDbProviderFactory.provideDocumentTagDbProvider(commonPersistenceHelper());
    }

    private Client client() {
      // The client and the message manager are both derived from the application. The remote-URL
      // API provider is the only one here that takes both.
      return ApiModule_ProvideClientFactory.provideClient(mibetroApplication());
    }

    private DocumentRemoteUrlApiProvider documentRemoteUrlApiProvider() {
      return ApiModule_ProvideDocumentRemoteUrlApiProviderFactory.provideDocumentRemoteUrlApiProvider(getMessageManager(), client());
    }

    private UploadDocumentApiProvider uploadDocumentApiProvider() {
      return ApiModule_ProvideUploadDocumentApiProviderFactory.provideUploadDocumentApiProvider(getMessageManager());
    }

    private DocumentContentRepository documentContentRepository() {
      // Four inputs: tag storage, the remote-URL and upload APIs, and a URI resolver, each
      // resolved for this call.
      return DocumentContentModule_ProvideDocumentContentRepositoryFactory.provideDocumentContentRepository(documentTagDbProvider(), documentRemoteUrlApiProvider(), uploadDocumentApiProvider(), uriContentResolver());
    }

    private SharedFileDbProvider sharedFileDbProvider() {
      return OrmDbModule_ProvideSharedFileDbProviderFactory.provideSharedFileDbProvider(commonPersistenceHelper());
    }

    private SharedFileRepository sharedFileRepository() {
      // Combines the shared-file database provider with the singleton date-time service.
      return DocumentContentModule_ProvideSharedFileRepositoryFactory.provideSharedFileRepository(sharedFileDbProvider(), provideCurrentDateTimeServiceProvider.get());
    }

    private String namedString() {
      // Name of the legacy preferences store, derived from the context. Only the security
      // repository in case 12 consumes it, and since that repository is cached, the name is read
      // when it is first built.
      return LegacyModule_ProvideLegacySharedPrefsNameFactory.provideLegacySharedPrefsName(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Unscoped. A new KeyManager is built for each request. The application receives exactly one
     * during injectMibetroApplication2.
     */
    private KeyManager keyManager() {
      return SecurityModule_ProvideKeyManagerFactory.provideKeyManager(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    private FeatureFlagsUserSessionInitService featureFlagsUserSessionInitService() {
      // Built from the cached feature-flag repository; the application receives it during
      // injection.
      return FeatureFlagsModule_ProvideFeatureFlagInitUseCaseFactory.provideFeatureFlagInitUseCase(provideFeatureFlagsRepositoryProvider.get());
    }

    private WorkService workService() {
      return NotificationModule_ProvideWorkServiceFactory.provideWorkService(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    private WorkerRepository workerRepository() {
      // The worker repository wraps WorkService, which needs only the context.
      return NotificationModule_ProvideWorkerRepositoryFactory.provideWorkerRepository(workService());
    }

    private ScheduledNotificationDbProvider scheduledNotificationDbProvider() {
      return OrmDbModule_ProvideScheduledNotificationDbProviderFactory.provideScheduledNotificationDbProvider(commonPersistenceHelper());
    }

    private ScheduledNotificationRepository scheduledNotificationRepository() {
      // Combines worker scheduling, the cached clock and the scheduled-notification database. The
      // show-scheduled use case, the cancel-all use case and the lock-notification rescheduler
      // each call this afresh.
      return NotificationModule_ProvideScheduledNotificationRepositoryFactory.provideScheduledNotificationRepository(workerRepository(), provideCurrentDateTimeServiceProvider.get(), scheduledNotificationDbProvider());
    }

    private NotificationPendingIntentProvider notificationPendingIntentProvider() {
      return LegacyModule_ProvideNotificationPendingIntentProviderFactory.provideNotificationPendingIntentProvider(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    private WoNotificationStringResourceProvider woNotificationStringResourceProvider() {
      return LegacyModule_ProvideWoNotificationStringResourceProviderFactory.provideWoNotificationStringResourceProvider(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    private WoNotificationConverter woNotificationConverter() {
      // Three inputs: a pending-intent source, string resources and the cached clock. Case 14
      // wraps the result in the converter set, which is then cached.
      return OfflineModule_ProvideWoNotificationPresentationConverterFactory.provideWoNotificationPresentationConverter(notificationPendingIntentProvider(), woNotificationStringResourceProvider(), provideCurrentDateTimeServiceProvider.get());
    }

    private NotificationIdRepository notificationIdRepository() {
      // Receives the reserved system notification ids alongside the context.
      return NotificationModule_ProvideNotificationIdRepositoryFactory.provideNotificationIdRepository(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), LegacyModule_ProvideReservedSystemNotificationIdsProviderFactory.provideReservedSystemNotificationIdsProvider());
    }

    private NotificationService notificationService() {
      // Uses the cached converters from case 14, so each notification service works with one
      // converter set even though the service itself is rebuilt per call.
      return NotificationModule_ProvideNotificationServiceFactory.provideNotificationService(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), provideNotificationConvertersProvider.get(), notificationIdRepository(), AppModule_ProvideAppBuildConfigFactory.provideAppBuildConfig());
    }

    private ShowScheduledNotificationUseCase showScheduledNotificationUseCase() {
      // This is what each NotificationWorker receives; it is rebuilt every time the worker factory
      // creates a worker.
      return NotificationModule_ProvideShowScheduledFactory.provideShowScheduled(scheduledNotificationRepository(), notificationService());
    }

    private Map<String, Provider<WorkerAssistedFactory<? extends ListenableWorker>>> mapOfStringAndProviderOfWorkerAssistedFactoryOf(
        ) {
      // One entry keyed by the worker's fully-qualified class name, which WorkManager passes when
      // creating a worker, so NotificationWorker is the only worker class this factory can build.
      // Renaming the worker class means changing this string.
      return Collections.<String, Provider<WorkerAssistedFactory<? extends ListenableWorker>>>singletonMap("mibetro.enterprise.shared.notification.platform.NotificationWorker", ((Provider) notificationWorker_AssistedFactoryProvider));
    }

    private HiltWorkerFactory hiltWorkerFactory() {
      // Built during application injection from the one-entry map above.
      return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(mapOfStringAndProviderOfWorkerAssistedFactoryOf());
    }

    private WorkOrderDbProvider workOrderDbProvider() {
      return DbModule_ProvideWorkOrderDbProviderFactory.provideWorkOrderDbProvider(commonPersistenceHelper());
    }

    private AssetDbProvider assetDbProvider() {
      return DbModule_ProvideOfflineAssetDbProviderFactory.provideOfflineAssetDbProvider(commonPersistenceHelper());
    }

    private AssetModelDbProvider assetModelDbProvider() {
      return DbModule_ProvideOfflineAssetModelDbProviderFactory.provideOfflineAssetModelDbProvider(commonPersistenceHelper());
    }

    private CorrectiveWorkTaskDbProvider correctiveWorkTaskDbProvider() {
      return DbModule_ProvideOfflineCorrectiveWorkTaskDbProviderFactory.provideOfflineCorrectiveWorkTaskDbProvider(commonPersistenceHelper());
    }

    private WoProcedureDbProvider woProcedureDbProvider() {
      // Unlike the other database providers, the procedure provider also takes the application
      // object.
      return DbModule_ProvideWoProcedureDbProviderFactory.provideWoProcedureDbProvider(commonPersistenceHelper(), mibetroApplication());
    }

    private WoApiProvider woApiProvider() {
      // The work-order and referred-entities API providers both sit on the message manager. The
      // referred-entities one also backs remote lock operations.
      return ApiModule_ProvideWoApiProviderFactory.provideWoApiProvider(getMessageManager());
    }

    private WoReferredEntitiesApiProvider woReferredEntitiesApiProvider() {
      return ApiModule_ProvideWoReferredEntitiesApiProviderFactory.provideWoReferredEntitiesApiProvider(getMessageManager());
    }

    private Session session() {
      // Start of a chain from application to Session, SessionProvider, UserService and
      // CurrentUserIdRepository, rebuilt link by link on each request. The attachment,
      // lock-status, work-order and cleanup paths all reach it.
      return LegacyModule_ProvideSessionFactory.provideSession(mibetroApplication());
    }

    private SessionProvider sessionProvider() {
      return LegacyModule_ProvideSessionProviderFactory.provideSessionProvider(session());
    }

    private UserService userService() {
      return SessionModule_ProvideUserServiceFactory.provideUserService(sessionProvider());
    }

    private CurrentUserIdRepository currentUserIdRepository() {
      return OfflineModule_ProvideCurrentUserIdRepositoryFactory.provideCurrentUserIdRepository(userService());
    }

    private WoRepository woRepository() {
      // Eight collaborators: five database providers, two API providers and the current user id.
      // Every caller, including lock, download, cleanup and integrity checks, triggers this full
      // rebuild.
      return OfflineModule_ProvideWoRepositoryFactory.provideWoRepository(workOrderDbProvider(), assetDbProvider(), assetModelDbProvider(), correctiveWorkTaskDbProvider(), woProcedureDbProvider(), woApiProvider(), woReferredEntitiesApiProvider(), currentUserIdRepository());
    }

    private RescheduleWoLockNotificationRepository rescheduleWoLockNotificationRepository() {
      // Goes through the public use-case method, which calls woRepository(),
      // woOfflineLockStatusRepository() and scheduledNotificationRepository(), so one call reaches
      // three separate chains.
      return OfflineModule_ProvideRescheduleWoLockNotificationRepositoryFactory.provideRescheduleWoLockNotificationRepository(provideRescheduleWoLockNotificationUseCase());
    }

    private WoOfflineLockStatusRepository woOfflineLockStatusRepository() {
      // Wraps the lock-status use case. Download enablement, release enablement and lock status
      // for view models and list items all go through here.
      return OfflineModule_ProvideWoOfflineLockStatusRepositoryFactory.provideWoOfflineLockStatusRepository(provideGetWoLockStatusUseCase());
    }

    private DownloadAttachmentRepository downloadAttachmentRepository() {
      // Attachment downloads need attachment storage and the document content service; the latter
      // alone resolves six collaborators per call.
      return SharedAttachmentModule_ProvideDownloadAttachmentRepositoryFactory.provideDownloadAttachmentRepository(provideAttachmentDbProvider(), provideDocumentContentService());
    }

    private HistoryWidgetDbProvider historyWidgetDbProvider() {
      return OrmDbModule_ProvideHistoryWidgetDbProviderFactory.provideHistoryWidgetDbProvider(commonPersistenceHelper());
    }

    private HistoryWidgetRepository historyWidgetRepository() {
      // Recording visits and listing history both rebuild this repository from its database
      // provider.
      return HistoryWidgetModule_ProvideRepositoryFactory.provideRepository(historyWidgetDbProvider());
    }

    private WoItemDbProvider woItemDbProvider() {
      return DbModule_ProvideWoItemDbProviderFactory.provideWoItemDbProvider(commonPersistenceHelper());
    }

    private WoEquipmentDbProvider woEquipmentDbProvider() {
      return DbModule_ProvideWoEquipmentDbProviderFactory.provideWoEquipmentDbProvider(commonPersistenceHelper());
    }

    private WoChildRepository woChildRepository() {
      // Child records of a work order: items, procedures and equipment, each from its own database
      // provider.
      return OfflineModule_ProvideWoChildRepositoryFactory.provideWoChildRepository(woItemDbProvider(), woProcedureDbProvider(), woEquipmentDbProvider());
    }

    private CachedEntityRepository cachedEntityRepository() {
      // Cached-entity checks look at assets, asset models and procedures.
      return OfflineModule_ProvideCachedEntityRepositoryFactory.provideCachedEntityRepository(assetDbProvider(), assetModelDbProvider(), woProcedureDbProvider());
    }

    private WoReferredEntityRepository woReferredEntityRepository() {
      // Combines the child and cached-entity repositories; the download use case and the integrity
      // check both depend on it.
      return OfflineModule_ProvideWoReferredEntityRepositoryFactory.provideWoReferredEntityRepository(woChildRepository(), cachedEntityRepository());
    }

    private DownloadWoAttachmentsUseCase downloadWoAttachmentsUseCase() {
      return SharedAttachmentModule_ProvideDownloadWoAttachmentsUseCaseFactory.provideDownloadWoAttachmentsUseCase(downloadAttachmentRepository());
    }

    private AttachmentRepository attachmentRepository() {
      // The offline attachment repository combines download and status checking.
      // downloadAttachmentRepository() runs twice per call, once for each.
      return OfflineModule_ProvideAttachmentRepostitoryFactory.provideAttachmentRepostitory(downloadWoAttachmentsUseCase(), provideCheckAttachmentsDownloadStatusUseCase());
    }

    private AttachmentApiProvider attachmentApiProvider() {
      // The attachment API uses the message manager and the cached clock.
      return ApiModule_ProvideAttachmentApiProviderFactory.provideAttachmentApiProvider(getMessageManager(), provideCurrentDateTimeServiceProvider.get());
    }

    /**
     * Returns the feature-level AttachmentRepository, a different type from the offline one above,
     * hence the full name and the 2 suffix. It takes six inputs, including the user service and
     * the document content service.
     */
    private mibetro.enterprise.feature.attachment.domain.AttachmentRepository attachmentRepository2() {
      return AttachmentModule_ProvideAttachmentRepositoryFactory.provideAttachmentRepository(provideAttachmentDbProvider(), workOrderDbProvider(), woProcedureDbProvider(), userService(), provideDocumentContentService(), attachmentApiProvider());
    }

    private OpenAttachmentService openAttachmentService() {
      // The open service wraps its own attachmentRepository2(), so callers that also pass a
      // repository, such as openAttachmentUseCase(), resolve it twice.
      return AttachmentModule_ProvideOpenAttachmentServiceFactory.provideOpenAttachmentService(attachmentRepository2());
    }

    private CurrentUserRepository currentUserRepository() {
      return AttachmentModule_ProvideCurrentUserRepositoryFactory.provideCurrentUserRepository(userService());
    }

    private OfflineWoServerVersionProvider offlineWoServerVersionProvider() {
      // Server version and attachment enablement both read session(); offline enablement is
      // decided from the server-version provider.
      return LegacyModule_ProvideServerVersionProviderFactory.provideServerVersionProvider(session());
    }

    private OfflineEnablementRepository offlineEnablementRepository() {
      return OfflineModule_ProvideOfflineEnablementRepositoryFactory.provideOfflineEnablementRepository(offlineWoServerVersionProvider());
    }

    private WorkflowSettings workflowSettings() {
      return LegacyModule_ProvideWorkflowSettingsFactory.provideWorkflowSettings(mibetroApplication());
    }

    private OfflineWorkflowSettingsProvider offlineWorkflowSettingsProvider() {
      // Workflow settings flow from the application through a legacy adapter into the repository;
      // download enablement and asset-task fetching both use them.
      return LegacyModule_ProvideOfflineWorkflowSettingsProviderImplFactory.provideOfflineWorkflowSettingsProviderImpl(workflowSettings());
    }

    private WorkflowSettingsRepository workflowSettingsRepository() {
      return OfflineModule_ProvideWorkflowSettingsRepositoryFactory.provideWorkflowSettingsRepository(offlineWorkflowSettingsProvider());
    }

    private AssetModelTaskDbProvider assetModelTaskDbProvider() {
      return DbModule_ProvideOfflineAssetModelTaskDbProviderFactory.provideOfflineAssetModelTaskDbProvider(commonPersistenceHelper());
    }

    private AssetTaskRepository assetTaskRepository() {
      // Combines asset-model tasks and corrective-work tasks. The cleanup, asset-task and
      // corrective-task use cases each rebuild it.
      return OfflineModule_ProvideAssetTaskRepositoryFactory.provideAssetTaskRepository(assetModelTaskDbProvider(), correctiveWorkTaskDbProvider());
    }

    private LocalWoOfflineLockRepository localWoOfflineLockRepository() {
      // The local lock repository takes a reschedule use case, so building it also runs
      // provideRescheduleWoLockNotificationUseCase() and its three repositories.
      return OfflineModule_ProvideUpdateWoOfflineLockRepositoryFactory.provideUpdateWoOfflineLockRepository(workOrderDbProvider(), provideRescheduleWoLockNotificationUseCase());
    }

    private RemoteWoOfflineLockRepository remoteWoOfflineLockRepository() {
      // Remote lock operations go through the referred-entities API and take the local lock
      // repository above as a collaborator.
      return OfflineModule_ProvideWoOfflineLockRepositoryFactory.provideWoOfflineLockRepository(woReferredEntitiesApiProvider(), localWoOfflineLockRepository());
    }

    private DownloadWoRepository downloadWoRepository() {
      // Adapter over provideDownloadWoUseCase(), so the lock-and-download path uses the same
      // download use case exposed to other callers.
      return OfflineModule_ProvideDownloadWoRepositoryFactory.provideDownloadWoRepository(provideDownloadWoUseCase());
    }

    private AssetRepository assetRepository() {
      return OfflineModule_ProvideAssetRepositoryFactory.provideAssetRepository(assetDbProvider());
    }

    private AssetModelRepository assetModelRepository() {
      // Not the binding behind provideAssetModelRepository(); this one feeds only the cleanup use
      // case.
      return OfflineModule_ProvideAssetModelRepositoryFactory.provideAssetModelRepository(assetDbProvider(), assetModelDbProvider());
    }

    private CorrectiveWorkTaskRepository correctiveWorkTaskRepository() {
      return OfflineModule_ProvideCorrectiveWorkTaskRepositoryFactory.provideCorrectiveWorkTaskRepository(correctiveWorkTaskDbProvider());
    }

    private WoProcedureRepository woProcedureRepository() {
      return OfflineModule_ProvideWoProcedureRepositoryFactory.provideWoProcedureRepository(woProcedureDbProvider());
    }

    private CleanupDocumentRepository cleanupDocumentRepository() {
      // Document cleanup needs work orders, document content and the current user id, so it pulls
      // in the session chain as well.
      return OfflineModule_ProvideCleanupDocumentRepositoryFactory.provideCleanupDocumentRepository(workOrderDbProvider(), provideDocumentContentService(), currentUserIdRepository());
    }

    private AttachmentsCountRepository attachmentsCountRepository() {
      // Counting attachments also checks enablement through the session, in addition to three
      // database providers.
      return SharedAttachmentModule_ProvideAttachmentsCountRepositoryFactory.provideAttachmentsCountRepository(provideAttachmentDbProvider(), workOrderDbProvider(), woProcedureDbProvider(), provideAttachmentEnablementProvider());
    }

    private AttachmentListRepository attachmentListRepository() {
      return AttachmentModule_ProvideAttachmentListRepositoryFactory.provideAttachmentListRepository(provideAttachmentDbProvider(), provideDocumentContentService());
    }

    private ObserveAttachmentListItemsUseCase observeAttachmentListItemsUseCase() {
      // The list use case sees attachment storage and document content only, not the feature
      // repository used for open and delete.
      return AttachmentModule_ProvideFetchAttachmentListItemsUseCaseFactory.provideFetchAttachmentListItemsUseCase(attachmentListRepository());
    }

    private OpenAttachmentUseCase openAttachmentUseCase() {
      return AttachmentModule_ProvideOpenAttachmentUseCaseFactory.provideOpenAttachmentUseCase(attachmentRepository2(), openAttachmentService());
    }

    private DateFormatter dateFormatter() {
      return LegacyModule_ProvideDateFormatterFactory.provideDateFormatter(mibetroApplication());
    }

    private AttachmentListStateProducer attachmentListStateProducer() {
      // The cached string formatter is shared, while the date formatter is rebuilt from the
      // application each time.
      return AttachmentModule_ProvideAttachmentListStateProducerFactory.provideAttachmentListStateProducer(provideLSStringFormatterProvider.get(), dateFormatter());
    }

    private DeleteAttachmentUseCase deleteAttachmentUseCase() {
      return AttachmentModule_ProvideDeleteAttachmentUseCaseFactory.provideDeleteAttachmentUseCase(attachmentRepository2());
    }

    /**
     * The flow comes from the scoped feature-flag repository through a fresh
     * ObserveFeatureFlagService. Every MibetroThemeVM observes the same underlying flag state.
     */
    private StateFlow<Boolean> darkThemeEnabledStateFlowOfBoolean() {
      return DesignModule_ProvideDarkThemeStateFactory.provideDarkThemeState(provideFeatureFlagService());
    }

    private FetchDetailUseCase fetchDetailUseCase() {
      // The proposals repository is the cached one from case 19, so every detail use case shares
      // it.
      return ProposalsModule_ProvidesFetchProposalDetailUseCaseFactory.providesFetchProposalDetailUseCase(providesFetchRepositoryProvider.get());
    }

    private RequestorWoDetailsRepository requestorWoDetailsRepository() {
      return OfflineModule_ProvideRequestorWoDetailsRepositoryFactory.provideRequestorWoDetailsRepository(workOrderDbProvider());
    }

    private OfflineDownloadWarningUseCase offlineDownloadWarningUseCase() {
      // Download warnings rely solely on work-order details read from the database.
      return OfflineModule_ProvideDownloadWarningUseCaseFactory.provideDownloadWarningUseCase(requestorWoDetailsRepository());
    }

    /**
     * Only wraps providers; no value is built here, because a SwitchingProvider reads sibling
     * fields only inside get(). The assignment order need not follow dependencies, but every field
     * must be set before the first get(), which holds because this runs in the constructor.
     */
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // Storage (id 1) and the error reporter (id 0) are both cached. The error reporter, the poll
      // message factory and the exception handler all read the same reporter instance.
      this.providesStorageProvider = DoubleCheck.provider(new SwitchingProvider<KeyValueStorage>(singletonCImpl, 1));
      this.providesErrorReporterProvider = DoubleCheck.provider(new SwitchingProvider<ErrorReporter>(singletonCImpl, 0));
      // No DoubleCheck: each get() builds a new poll message factory. The Lazy from
      // pollMessageFactoryProvider() is what limits it to one per consumer.
      this.providesPollMessageFactoryProvider = new SwitchingProvider<>(singletonCImpl, 2);
      this.provideCurrentDateTimeServiceProvider = DoubleCheck.provider(new SwitchingProvider<CurrentDateTimeService>(singletonCImpl, 4));
      // Also uncached, so each lock-and-download use case built by
      // provideLockAndDownloadWoUseCase() gets its own poll repository.
      this.providePollRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 3);
      this.providePendoAnalyticsProvider = DoubleCheck.provider(new SwitchingProvider<PendoAnalytics>(singletonCImpl, 5));
      // The coroutine scope is cached and shared by the flag provider and the flag repository.
      // Both flag objects are cached too, so every feature-flag service built from the repository
      // sees one state.
      this.provideProcessLifecycleScopeProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineScope>(singletonCImpl, 8));
      this.provideFeatureFlagProvider = DoubleCheck.provider(new SwitchingProvider<FeatureFlagProvider>(singletonCImpl, 7));
      this.provideFeatureFlagsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<FeatureFlagsRepository>(singletonCImpl, 6));
      // Uncached: provideDocumentContentService() and the application's provider field each run
      // the cleanup-service factory on every get().
      this.provideDocumentContentCleanupServiceProvider = new SwitchingProvider<>(singletonCImpl, 9);
      this.provideLoggerProvider = DoubleCheck.provider(new SwitchingProvider<Logger>(singletonCImpl, 10));
      this.providesMibetroExceptionHandlerProvider = DoubleCheck.provider(new SwitchingProvider<Thread.UncaughtExceptionHandler>(singletonCImpl, 11));
      this.provideSecurityRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SecurityRepository>(singletonCImpl, 12));
      this.provideNotificationConvertersProvider = DoubleCheck.provider(new SwitchingProvider<NotificationConverters<NotificationConverter>>(singletonCImpl, 14));
      // SingleCheck caches the anonymous worker factory after its first get() without the locking
      // that DoubleCheck uses. The factory holds nothing but its reference to this component, so a
      // duplicate built under a race would act identically.
      this.notificationWorker_AssistedFactoryProvider = SingleCheck.provider(new SwitchingProvider<Object>(singletonCImpl, 13));
      // Both are uncached and are handed out only as Provider objects to the application.
      this.provideCancelAllScheduledNotificationsUseCaseProvider = new SwitchingProvider<>(singletonCImpl, 15);
      this.provideRestoreWoLockNotificationUseCaseImplProvider = new SwitchingProvider<>(singletonCImpl, 16);
      // Navigation contracts, the string formatter and the proposals repository come from static
      // factory calls with no graph inputs, and each is cached after its first use.
      this.provideAppContractsProvider = DoubleCheck.provider(new SwitchingProvider<NavigationContracts>(singletonCImpl, 17));
      this.provideLSStringFormatterProvider = DoubleCheck.provider(new SwitchingProvider<StringFormatter>(singletonCImpl, 18));
      this.providesFetchRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ProposalsRepository>(singletonCImpl, 19));
    }

    @Override
    public void injectMibetroApplication(MibetroApplication application) {
      // The helper fills the application's fields in place; nothing is returned to the caller.
      injectMibetroApplication2(application);
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // Empty set: no binding contributes a value to the fragment context-fix flag.
      return Collections.<Boolean>emptySet();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Every retained component is built from this one singleton component.
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      // Service components receive only this singleton component as their parent.
      return new ServiceCBuilder(singletonCImpl);
    }

    @Override
    public ErrorReporter provideErrorReporter() {
      // Same cached reporter that the exception handler and the poll message factory use.
      return providesErrorReporterProvider.get();
    }

    @Override
    public AnalyticsInit provideAnalyticsInit() {
      // The init and tracking entry points both wrap the one cached analytics object from case 5,
      // so initialisation and tracking act on one underlying instance.
      return AnalyticsModule_ProvideInitAnalyticsFactory.provideInitAnalytics(providePendoAnalyticsProvider.get());
    }

    @Override
    public Analytics provideAnalytics() {
      return AnalyticsModule_ProvideAnalyticsFactory.provideAnalytics(providePendoAnalyticsProvider.get());
    }

    @Override
    public FeatureFlagsAnonymousInitService provideFeatureFlagsAnonymousInitService() {
      // The anonymous-init, user-session-init and observe services all sit on the one cached flag
      // repository.
      return FeatureFlagsModule_ProvideFeatureFlagAnonymousInitUseCaseFactory.provideFeatureFlagAnonymousInitUseCase(provideFeatureFlagsRepositoryProvider.get());
    }

    @Override
    public ObserveFeatureFlagService provideFeatureFlagService() {
      return FeatureFlagsModule_ProvideObserveFeatureFlagUseCaseFactory.provideObserveFeatureFlagUseCase(provideFeatureFlagsRepositoryProvider.get());
    }

    @Override
    public DocumentContentCleanupService provideDocumentContentCleanupService() {
      // Uncached: each call reaches case 9 and runs the cleanup factory with freshly resolved file
      // repositories.
      return provideDocumentContentCleanupServiceProvider.get();
    }

    @Override
    public NavigationContracts provideNavigationContracts() {
      return provideAppContractsProvider.get();
    }

    @Override
    public ShouldShowReassignmentWarningUseCase provideShouldShowReassignmentWarningUseCase() {
      // No inputs at all; the result depends only on the module method.
      return OfflineModule_ProvideShouldShowReassignmentWarningUseCaseFactory.provideShouldShowReassignmentWarningUseCase();
    }

    @Override
    public DownloadOfflineActionEnablementUseCase provideDownloadActionEnablementUseCase() {
      // Download availability needs server-version enablement, workflow settings and lock status,
      // whereas release availability needs only the lock status.
      return OfflineModule_ProvideDownloadActionEnablementUseCaseFactory.provideDownloadActionEnablementUseCase(offlineEnablementRepository(), workflowSettingsRepository(), woOfflineLockStatusRepository());
    }

    @Override
    public ReleaseOfflineActionEnablementUseCase provideReleaseActionEnablementUseCase() {
      return OfflineModule_ProvideReleaseActionEnablementUseCaseFactory.provideReleaseActionEnablementUseCase(woOfflineLockStatusRepository());
    }

    @Override
    public CheckOfflineDataIntegrityUseCase provideCheckOfflineDataIntegrityUseCase() {
      // Checks the referred-entity repository against the work-order repository, so it pulls in
      // both the child-record chain and the full work-order chain.
      return OfflineModule_ProvideCheckOfflineDataIntegrityUseCaseFactory.provideCheckOfflineDataIntegrityUseCase(woReferredEntityRepository(), woRepository());
    }

    @Override
    public FetchAssetTasksUseCase provideFetchAssetTasksUseCase() {
      return OfflineModule_ProvideFetchAssetTasksUseCaseFactory.provideFetchAssetTasksUseCase(assetTaskRepository(), workflowSettingsRepository());
    }

    @Override
    public CheckWoReferredEntitiesCachedUseCase provideCheckWoReferredEntitiesCachedUseCase() {
      // Consults only the cached-entity repository, without any work-order API.
      return OfflineModule_ProvideCheckWoReferredEntitiesCachedUseCaseFactory.provideCheckWoReferredEntitiesCachedUseCase(cachedEntityRepository());
    }

    @Override
    public GetWoOfflineLockStatusUseCase provideGetWoOfflineLockStatusUseCase() {
      // Two layers over the same lock-status source: this use case wraps the repository, which
      // wraps provideGetWoLockStatusUseCase().
      return OfflineModule_ProvideGetWoOfflineLockStatusUseCaseFactory.provideGetWoOfflineLockStatusUseCase(woOfflineLockStatusRepository());
    }

    @Override
    public GetWoLockStatusUseCase provideGetWoLockStatusUseCase() {
      // Lock status is judged against the current user id from the session chain.
      return OfflineModule_ProvideGetWoLockStatusUseCaseFactory.provideGetWoLockStatusUseCase(currentUserIdRepository());
    }

    @Override
    public OfflineAssetSharedRepository provideAssetModelRepository() {
      return OfflineModule_ProvideOfflineAssetSharedRepositoryFactory.provideOfflineAssetSharedRepository(assetDbProvider(), assetModelDbProvider(), correctiveWorkTaskDbProvider());
    }

    @Override
    public DownloadWoUseCase provideDownloadWoUseCase() {
      // Download combines referred entities, the work order itself and the offline attachment
      // repository. The last of these runs provideDocumentContentService() twice, through its
      // download and status-check paths.
      return OfflineModule_ProvideDownloadWoUseCaseFactory.provideDownloadWoUseCase(woReferredEntityRepository(), woRepository(), attachmentRepository());
    }

    @Override
    public WorkOrderManager getWorkOrderManager() {
      // Resolved from the application on each call; nothing here caches it.
      return LegacyModule_ProvideWorkOrderManagerFactory.provideWorkOrderManager(mibetroApplication());
    }

    @Override
    public CheckAttachmentsDownloadStatusUseCase provideCheckAttachmentsDownloadStatusUseCase() {
      return SharedAttachmentModule_ProvideCheckAttachmentsDownloadStatusUseCaseFactory.provideCheckAttachmentsDownloadStatusUseCase(downloadAttachmentRepository());
    }

    @Override
    public UploadAttachmentMessageHandler provideUploadAttachmentMessageHandler() {
      // Attachment uploads only need attachment storage.
      return LegacyModule_ProvideUploadAttachmentMessageHandlerFactory.provideUploadAttachmentMessageHandler(provideAttachmentDbProvider());
    }

    @Override
    public IMessageManager getMessageManager() {
      // Looked up from the application on each call. The work-order, referred-entity, attachment
      // and document API providers are all built on it.
      return ApiModule_ProvideMessageManagerFactory.provideMessageManager(mibetroApplication());
    }

    @Override
    public HistoryItemVisitedUseCase provideHistoryItemVisitedUseCase() {
      // Visiting and listing history use the same repository type, but each use case gets its own
      // freshly resolved repository.
      return HistoryWidgetModule_ProvideHistoryItemVisitedUseCaseFactory.provideHistoryItemVisitedUseCase(historyWidgetRepository());
    }

    @Override
    public GetHistoryItemsUseCase provideGetHistoryItemsUseCase() {
      return HistoryWidgetModule_ProvideHistoryItemsUseCaseFactory.provideHistoryItemsUseCase(historyWidgetRepository());
    }

    @Override
    public CleanupOfflineDataUseCase provideCleanupOfflineDataUseCase() {
      // Seven repositories, each rebuilt, so one use case covers work orders, assets, asset
      // models, corrective-work tasks, asset tasks, procedures and documents.
      return OfflineModule_ProvideCleanupCachedEntitiesUseCaseFactory.provideCleanupCachedEntitiesUseCase(woRepository(), assetRepository(), assetModelRepository(), correctiveWorkTaskRepository(), assetTaskRepository(), woProcedureRepository(), cleanupDocumentRepository());
    }

    @Override
    public OpenLatestSignatureAttachmentUseCase provideOpenLatestSignatureAttachmentUseCase() {
      // Same two inputs as openAttachmentUseCase(), so attachmentRepository2() runs twice here as
      // well.
      return AttachmentModule_ProvideOpenLatestSignatureAttachmentUseCaseFactory.provideOpenLatestSignatureAttachmentUseCase(attachmentRepository2(), openAttachmentService());
    }

    @Override
    public OfflineAttachmentEnablementProvider attachmentEnablementProvider() {
      // Alias: this and provideOfflineAttachmentEnablementProvider() both forward to
      // provideAttachmentEnablementProvider(), so all three entry points give the same
      // session-derived binding.
      return provideAttachmentEnablementProvider();
    }

    @Override
    public CurrentDateTimeService provideDateTimeRepository() {
      // Alias of provideCurrentDateTimeService(); both return the single cached date-time service,
      // so callers using either name see one instance.
      return provideCurrentDateTimeServiceProvider.get();
    }

    @Override
    public CurrentDateTimeService provideCurrentDateTimeService() {
      return provideCurrentDateTimeServiceProvider.get();
    }

    @Override
    public AddDocumentAttachmentUseCase provideAddDocumentAttachmentUseCase() {
      // Document and signature attachments take identical inputs: the feature repository, the
      // current user, the cached clock and a UUID source that needs no graph inputs.
      return AttachmentModule_ProvideAddDocumentAttachmentUseCaseFactory.provideAddDocumentAttachmentUseCase(attachmentRepository2(), currentUserRepository(), provideCurrentDateTimeServiceProvider.get(), AttachmentModule_ProvideUuidRepositoryFactory.provideUuidRepository());
    }

    @Override
    public FetchCorrectiveWorkTasksUseCase provideFetchCorrectiveWorkTasksUseCase() {
      // Corrective-work tasks are read from the same combined task repository as asset tasks,
      // without workflow settings.
      return OfflineModule_ProvideFetchCorrectiveWorkTasksUseCaseFactory.provideFetchCorrectiveWorkTasksUseCase(assetTaskRepository());
    }

    @Override
    public AddSignatureAttachmentUseCase provideAddSignatureAttachmentUseCase() {
      return AttachmentModule_ProvideAddSignatureAttachmentUseCaseFactory.provideAddSignatureAttachmentUseCase(attachmentRepository2(), currentUserRepository(), provideCurrentDateTimeServiceProvider.get(), AttachmentModule_ProvideUuidRepositoryFactory.provideUuidRepository());
    }

    @Override
    public LockAndDownloadWoUseCase provideLockAndDownloadWoUseCase() {
      // Four inputs: remote lock operations, the work-order repository, a poll repository from the
      // uncached provider, and the download adapter. The adapter again builds a whole download use
      // case.
      return OfflineModule_ProvideLockAndDownloadWoUseCaseFactory.provideLockAndDownloadWoUseCase(remoteWoOfflineLockRepository(), woRepository(), providePollRepositoryProvider.get(), downloadWoRepository());
    }

    @Override
    public ReleaseWoOfflineStatusUseCase provideReleaseWoOfflineStatusUseCase() {
      // Release uses only the remote lock repository, which in turn builds the local one and its
      // notification rescheduler.
      return OfflineModule_ProvideReleaseWoOfflineStatusUseCaseFactory.provideReleaseWoOfflineStatusUseCase(remoteWoOfflineLockRepository());
    }

    @Override
    public DocumentContentService provideDocumentContentService() {
      // Six inputs: five come from private methods and the cleanup service from its uncached
      // provider. publicFileRepository(), privateFileRepository() and sharedFileRepository() run
      // once here and once inside the cleanup service, so each runs twice per call.
      return DocumentContentModule_ProvideDocumentContentServiceFactory.provideDocumentContentService(publicFileRepository(), privateFileRepository(), fileDownloaderRepository(), documentContentRepository(), sharedFileRepository(), provideDocumentContentCleanupServiceProvider.get());
    }

    @Override
    public RescheduleWoLockNotificationUseCase provideRescheduleWoLockNotificationUseCase() {
      // Rescheduling needs the work order, its lock status, the scheduled-notification store and
      // the clock.
      return OfflineModule_ProvideRescheduleWoLockNotificationUseCaseFactory.provideRescheduleWoLockNotificationUseCase(woRepository(), woOfflineLockStatusRepository(), scheduledNotificationRepository(), provideCurrentDateTimeServiceProvider.get());
    }

    @Override
    public AttachmentDbProvider provideAttachmentDbProvider() {
      // Attachment storage is built over the persistence helper plus the work-order and procedure
      // providers.
      return OrmDbModule_ProvideAttachmentDbProviderFactory.provideAttachmentDbProvider(commonPersistenceHelper(), workOrderDbProvider(), woProcedureDbProvider());
    }

    @Override
    public OfflineAttachmentEnablementProvider provideAttachmentEnablementProvider() {
      // The only entry point that actually builds the enablement binding; the two aliases forward
      // here.
      return LegacyModule_ProvideAttachmentEnablementProviderFactory.provideAttachmentEnablementProvider(session());
    }

    @Override
    public OfflineAttachmentEnablementProvider provideOfflineAttachmentEnablementProvider() {
      return provideAttachmentEnablementProvider();
    }

    @Override
    public FetchAttachmentsCountUseCase provideFetchAttachmentsCountUseCase() {
      // A single repository input, but it fans out into the attachment, work-order and procedure
      // providers plus the session.
      return SharedAttachmentModule_ProvideFetchAttachmentsCountUseCaseFactory.provideFetchAttachmentsCountUseCase(attachmentsCountRepository());
    }

    @Override
    public WoListItemPresenter provideWoListItemPresenter() {
      // List-item presentation needs only the offline lock status.
      return OfflineModule_ProvideWoListItemPresenterFactory.provideWoListItemPresenter(provideGetWoOfflineLockStatusUseCase());
    }

    @Override
    public Lazy<PollMessageFactory> pollMessageFactoryProvider() {
      // Each call returns a new Lazy. Because the underlying provider is uncached, two calls give
      // two Lazies, each building its own poll message factory on first get() and then reusing it.
      return DoubleCheck.lazy(providesPollMessageFactoryProvider);
    }

    @Override
    public Lazy<PollRepository> pollRepositoryProvider() {
      // Same pattern: one poll repository per returned Lazy, built on its first get().
      return DoubleCheck.lazy(providePollRepositoryProvider);
    }

    @Override
    public QueueStateRepository provideQueueRepository() {
      // Queue state comes from the application on each call; BaseViewModel consumes it through
      // case 1.
      return LegacyModule_ProvideQueueRepositoryFactory.provideQueueRepository(mibetroApplication());
    }

    /**
     * Assigns thirteen members in a fixed order. The first ten receive built values now; the last
     * three receive Provider objects, so the application builds those use cases or services only
     * when it calls get().
     */
    private MibetroApplication injectMibetroApplication2(MibetroApplication instance) {
      // Init and tracking analytics are injected separately but wrap the same cached instance.
      MibetroApplication_MembersInjector.injectAnalyticsInit(instance, provideAnalyticsInit());
      MibetroApplication_MembersInjector.injectLogger(instance, provideLoggerProvider.get());
      // The exception handler and the error reporter come from cached providers and share one
      // reporter.
      MibetroApplication_MembersInjector.inject_mibetroExceptionHandler(instance, providesMibetroExceptionHandlerProvider.get());
      MibetroApplication_MembersInjector.inject_errorReporter(instance, providesErrorReporterProvider.get());
      // The security repository is cached; if this is its first use, building it reads the legacy
      // preferences name.
      MibetroApplication_MembersInjector.inject_securityRepository(instance, provideSecurityRepositoryProvider.get());
      MibetroApplication_MembersInjector.inject_keyManager(instance, keyManager());
      MibetroApplication_MembersInjector.injectAnalytics(instance, provideAnalytics());
      MibetroApplication_MembersInjector.inject_featureFlagsUserSessionInitService(instance, featureFlagsUserSessionInitService());
      MibetroApplication_MembersInjector.inject_featureFlagsAnonymousInitService(instance, provideFeatureFlagsAnonymousInitService());
      // The worker factory injected here maps the NotificationWorker class name to its assisted
      // factory.
      MibetroApplication_MembersInjector.injectWorkerFactory(instance, hiltWorkerFactory());
      // Passes the provider rather than a value: each get() by the application runs case 15 again
      // over freshly resolved notification repositories.
      MibetroApplication_MembersInjector.injectCancelAllNotificationsUseCaseProvider(instance, provideCancelAllScheduledNotificationsUseCaseProvider);
      MibetroApplication_MembersInjector.inject_restoreWoLockNotificationsUseCaseProvider(instance, provideRestoreWoLockNotificationUseCaseImplProvider);
      MibetroApplication_MembersInjector.injectDocumentContentCleanupServiceProvider(instance, provideDocumentContentCleanupServiceProvider);
      return instance;
    }

    /**
     * Singleton-level provider: get() picks one of twenty bindings, ids 0 to 19, by id. Caching is
     * done by the DoubleCheck or SingleCheck wrapper in initialize(), never by this class.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @Override
      public T get() {
        switch (id) {
          case 0: // mibetro.enterprise.shared.error.data.ErrorReporter 
          // The error reporter persists through the cached key-value storage from case 1.
          return (T) ErrorModule_ProvidesErrorReporterFactory.providesErrorReporter(singletonCImpl.providesStorageProvider.get());

          case 1: // mibetro.enterprise.library.storage.data.KeyValueStorage 
          // Storage needs only the context.
          return (T) ErrorModule_ProvidesStorageFactory.providesStorage(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 2: // com.mibetro.corrigonet.poll.PollMessageFactory 
          // Nine inputs: the context, the cached error reporter and seven poll handlers. Five
          // handlers come from singleton methods and two from input-free static factories; of the
          // five, three reach getWorkOrderManager(), one reaches the offline asset shared
          // repository and one needs only the application.
          return (T) LegacyModule_ProvidesPollMessageFactoryFactory.providesPollMessageFactory(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.providesErrorReporterProvider.get(), singletonCImpl.alertHandler(), PollHandlerModule_ProvidesWoListUpdateHandlerFactory.providesWoListUpdateHandler(), singletonCImpl.woDetailsUpdateHandler(), PollHandlerModule_ProvidesStaticDataUpdateHandlerFactory.providesStaticDataUpdateHandler(), singletonCImpl.communitySettingsUpdateHandler(), singletonCImpl.workPlanUpdateHandler(), singletonCImpl.assetModelUpdateHandler());

          case 3: // mibetro.enterprise.shared.wo.offline.domain.PollRepository 
          // Pairs the poll API with time-tracked actions; the API provider pulls its own poll
          // message factory.
          return (T) OfflineModule_ProvidePollRepositoryFactory.providePollRepository(singletonCImpl.apiPollProvider(), singletonCImpl.timeTrackedActionsRepository());

          case 4: // mibetro.enterprise.library.time.domain.CurrentDateTimeService 
          // No inputs, and cached by DoubleCheck, so the whole component shares one clock service.
          return (T) DateTimeModule_ProvideCurrentDateTimeServiceFactory.provideCurrentDateTimeService();

          case 5: // mibetro.enterprise.library.analytics.platform.PendoAnalytics 
          // Cached analytics object built from the context and the build configuration; both
          // Analytics and AnalyticsInit wrap it.
          return (T) AnalyticsModule_ProvidePendoAnalyticsFactory.providePendoAnalytics(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), AppModule_ProvideAppBuildConfigFactory.provideAppBuildConfig());

          case 6: // mibetro.enterprise.library.featureflags.domain.FeatureFlagsRepository 
          // The repository and the flag provider both receive the cached process scope, so they
          // run on the same scope instance.
          return (T) FeatureFlagsModule_ProvideFeatureFlagsRepositoryFactory.provideFeatureFlagsRepository(singletonCImpl.provideFeatureFlagProvider.get(), singletonCImpl.provideProcessLifecycleScopeProvider.get());

          case 7: // mibetro.enterprise.library.featureflags.data.FeatureFlagProvider 
          // Device information and build configuration come from static factories; the scope is
          // the one shared with the repository.
          return (T) FeatureFlagsModule_ProvideFeatureFlagProviderFactory.provideFeatureFlagProvider(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), AppModule_ProvideAppBuildConfigFactory.provideAppBuildConfig(), AppModule_ProvideDeviceInformationFactory.provideDeviceInformation(), singletonCImpl.provideProcessLifecycleScopeProvider.get());

          case 8: // kotlinx.coroutines.CoroutineScope 
          // Process-lifecycle scope, created once for the component.
          return (T) AppModule_ProvideProcessLifecycleScopeFactory.provideProcessLifecycleScope();

          case 9: // mibetro.enterprise.shared.document.content.domain.DocumentContentCleanupService 
          // Cleanup needs the public, private and shared file repositories plus the clock; its
          // factory runs on every get().
          return (T) DocumentContentModule_ProvideDocumentContentCleanupServiceFactory.provideDocumentContentCleanupService(singletonCImpl.publicFileRepository(), singletonCImpl.privateFileRepository(), singletonCImpl.sharedFileRepository(), singletonCImpl.provideCurrentDateTimeServiceProvider.get());

          case 10: // mibetro.enterprise.library.logger.platform.Logger 
          // The logger depends only on the build configuration.
          return (T) LoggerModule_ProvideLoggerFactory.provideLogger(AppModule_ProvideAppBuildConfigFactory.provideAppBuildConfig());

          case 11: // java.lang.Thread.UncaughtExceptionHandler 
          // Uncaught exceptions are handed to the same cached error reporter.
          return (T) ErrorModule_ProvidesMibetroExceptionHandlerFactory.providesMibetroExceptionHandler(singletonCImpl.providesErrorReporterProvider.get());

          case 12: // com.mibetro.common.security.SecurityRepository 
          // Reads the application and the legacy preferences name; DoubleCheck ensures this runs
          // once per component.
          return (T) SecurityModule_ProvideSecurityRepositoryFactory.provideSecurityRepository(singletonCImpl.mibetroApplication(), singletonCImpl.namedString());

          case 13: // androidx.hilt.work.WorkerAssistedFactory for NotificationWorker 
          // Anonymous factory: each create() builds a NotificationWorker with a freshly resolved
          // scheduled-notification use case. The factory object itself is cached by SingleCheck.
          return (T) new WorkerAssistedFactory() {
            @Override
            public NotificationWorker create(Context appContext, WorkerParameters workerParams) {
              return new NotificationWorker(appContext, workerParams, singletonCImpl.showScheduledNotificationUseCase());
            }
          };

          case 14: // mibetro.enterprise.shared.notification.core.NotificationConverters<mibetro.enterprise.shared.notification.platform.NotificationConverter> 
          // The converter set contains only the work-order notification converter.
          return (T) NotificationConvertersModule_ProvideNotificationConvertersFactory.provideNotificationConverters(singletonCImpl.woNotificationConverter());

          case 15: // mibetro.enterprise.shared.notification.domain.CancelAllNotificationsUseCase 
          // Cancel-all combines the scheduled-notification repository with the notification
          // service.
          return (T) NotificationModule_ProvideCancelAllScheduledNotificationsUseCaseFactory.provideCancelAllScheduledNotificationsUseCase(singletonCImpl.scheduledNotificationRepository(), singletonCImpl.notificationService());

          case 16: // mibetro.enterprise.shared.wo.offline.domain.RestoreWoLockNotificationsUseCase 
          // Combines the work-order repository with the reschedule repository, which builds its
          // own reschedule use case.
          return (T) OfflineModule_ProvideRestoreWoLockNotificationUseCaseImplFactory.provideRestoreWoLockNotificationUseCaseImpl(singletonCImpl.woRepository(), singletonCImpl.rescheduleWoLockNotificationRepository());

          case 17: // mibetro.enterprise.library.navigation.routing.NavigationContracts 
          // This case and the two below take no inputs and are cached after their first call.
          return (T) AppModule_ProvideAppContractsFactory.provideAppContracts();

          case 18: // mibetro.enterprise.shared.localization.presentation.StringFormatter 
          return (T) LegacyModule_ProvideLSStringFormatterFactory.provideLSStringFormatter();

          case 19: // mibetro.enterprise.feature.proposal.domain.ProposalsRepository 
          return (T) ProposalsModule_ProvidesFetchRepositoryFactory.providesFetchRepository();

          // Thrown for any id outside 0 to 19.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
