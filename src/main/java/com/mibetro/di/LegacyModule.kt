/*
 * Hands the dependency graph objects that the application already owns, or adapts them to shared
 * interfaces. Most functions take MibetroApplication, which providesApplication gets by casting
 * the Context. The session-based providers depend on provideSession, so the application's session
 * must be set before they are resolved. The update handlers flow into providesPollMessageFactory,
 * and provideApiPollProvider combines that factory with the application's message manager.
 */
package com.mibetro.di

import android.content.Context

import com.mibetro.common.localization.AppDateFormatter
import com.mibetro.common.localization.LsStringFormatter
import com.mibetro.common.queue.MessageManager
import com.mibetro.common.queue.QueueStateRepository
import com.mibetro.corrigonet.MibetroApplication
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.poll.AlertHandler
import com.mibetro.corrigonet.poll.PollMessageFactory
import com.mibetro.corrigonet.poll.ServerUpdateHandler
import com.mibetro.corrigonet.staticdata.StaticDataUpdateHandler
import com.mibetro.corrigonet.staticdata.WorkflowSettings
import com.mibetro.corrigonet.wo.AssetModelUpdateHandler
import com.mibetro.corrigonet.wo.CommunitySettingsUpdateHandler
import com.mibetro.corrigonet.wo.WoDetailsUpdateHandler
import com.mibetro.corrigonet.wo.WoListUpdateHandler
import com.mibetro.corrigonet.wo.WorkOrderManager
import com.mibetro.corrigonet.wo.workplans.WorkPlanUpdateHandler
import com.mibetro.legacy.provider.NotificationPendingIntentProviderImpl
import com.mibetro.legacy.provider.ReservedSystemNotificationIdsProviderImpl
import com.mibetro.legacy.provider.SessionProviderImpl
import com.mibetro.legacy.provider.UserSettingsProviderImpl
import com.mibetro.legacy.provider.WoNotificationStringResourceProviderImpl
import com.mibetro.legacy.provider.WoServerVersionProviderImpl
import com.mibetro.legacy.provider.WorkflowSettingsProviderImpl
import com.mibetro.network.ApiPollProviderImpl
import com.mibetro.network.message.UploadAttachmentMessageHandler

import mibetro.enterprise.database.attachment.data.AttachmentDbProvider
import mibetro.enterprise.shared.error.data.ErrorReporter
import mibetro.enterprise.shared.localization.presentation.DateFormatter
import mibetro.enterprise.shared.localization.presentation.StringFormatter
import mibetro.enterprise.shared.notification.data.legacy.ReservedSystemNotificationIdsProvider
import mibetro.enterprise.shared.notification.platform.legacy.NotificationPendingIntentProvider
import mibetro.enterprise.shared.serverversion.data.OfflineAttachmentEnablementProvider
import mibetro.enterprise.shared.serverversion.data.OfflineWoServerVersionProvider
import mibetro.enterprise.shared.session.data.SessionProvider
import mibetro.enterprise.shared.wo.offline.data.api.ApiPollProvider
import mibetro.enterprise.shared.wo.offline.data.database.UserSettingsProvider
import mibetro.enterprise.shared.wo.offline.data.legacy.OfflineWorkflowSettingsProvider
import mibetro.enterprise.shared.wo.offline.platform.legacy.WoNotificationStringResourceProvider

/**
 * Factory functions that hand objects owned by MibetroApplication to the dependency graph, or wrap
 * them in the shared-module interfaces.
 */
object LegacyModule {

    fun providesPollMessageFactory(
        context: Context,
        errorReporter: ErrorReporter,
        alertHandler: AlertHandler,
        woListUpdateHandler: WoListUpdateHandler,
        woDetailsUpdateHandler: WoDetailsUpdateHandler,
        staticDataUpdateHandler: StaticDataUpdateHandler,
        communitySettingsUpdateHandler: CommunitySettingsUpdateHandler,
        workPlanUpdateHandler: WorkPlanUpdateHandler,
        assetModelUpdateHandler: AssetModelUpdateHandler
    ): PollMessageFactory {
        // The arguments go in as errorReporter and then context, the reverse of this function's
        // parameter order. The six update handlers are gathered into one List<ServerUpdateHandler>
        // in the order written here, so adding a handler means both a new parameter and a new list
        // entry.
        return PollMessageFactory(
            errorReporter,
            context,
            alertHandler,
            listOf<ServerUpdateHandler>(
                woListUpdateHandler,
                woDetailsUpdateHandler,
                staticDataUpdateHandler,
                communitySettingsUpdateHandler,
                workPlanUpdateHandler,
                assetModelUpdateHandler
            )
        )
    }

    /**
     * Every provider below that takes MibetroApplication relies on this cast succeeding.
     */
    fun providesApplication(context: Context): MibetroApplication {
        // Unchecked cast: a Context that is not the MibetroApplication instance, such as an
        // Activity, throws ClassCastException.
        return context as MibetroApplication
    }

    fun provideSession(app: MibetroApplication): Session {
        // requireNotNull throws IllegalArgumentException with this message when app.session is
        // null. Anything that needs Session, SessionProvider or one of the server-version
        // providers therefore fails until the session is set.
        return requireNotNull(app.session) {
            "session should be initialized when accessed via DI"
        }
    }

    fun provideWorkflowSettings(app: MibetroApplication): WorkflowSettings {
        // Reads the application's workflowSettings at resolution time and builds no new object
        // here.
        return app.workflowSettings
    }

    fun provideWorkOrderManager(app: MibetroApplication): WorkOrderManager {
        // Hands over the application's work order manager in the same way, for the
        // PollHandlerModule handlers that take a WorkOrderManager.
        return app.workOrderManager
    }

    fun provideServerVersionProvider(session: Session): OfflineWoServerVersionProvider {
        // session.serverVersion is evaluated once, when this function runs, and is passed in as
        // the provider's serverVersion argument.
        return WoServerVersionProviderImpl(
            serverVersion = session.serverVersion
        )
    }


    fun provideSessionProvider(session: Session): SessionProvider {
        return SessionProviderImpl(
            legacySession = session
        )
    }

    fun provideOfflineWorkflowSettingsProviderImpl(
        workflowSettings: WorkflowSettings
    ): OfflineWorkflowSettingsProvider {
        return WorkflowSettingsProviderImpl(workflowSettings)
    }

    fun provideLegacySharedPrefsName(
        context: Context
    ): String {
        // Appends _preferences to the package name, so com.example.app becomes
        // com.example.app_preferences, which is the file name Android uses for default shared
        // preferences.
        return "${context.packageName}_preferences"
    }

    fun provideQueueRepository(
        app: MibetroApplication
    ): QueueStateRepository {
        // The safe cast passes null to QueueStateRepository when messageManager is not a
        // MessageManager. provideApiPollProvider below uses a plain cast and throws in that case
        // instead.
        return QueueStateRepository(app.messageManager as? MessageManager)
    }

    fun provideUserSettingsProvider(
        app: MibetroApplication,
    ): UserSettingsProvider {
        return UserSettingsProviderImpl(app.userSettingsManager)
    }

    fun provideApiPollProvider(
        app: MibetroApplication,
        pollMessageFactory: PollMessageFactory
    ): ApiPollProvider {
        // A plain cast means a null or non-MessageManager messageManager throws here. The factory
        // passed in is the one built by providesPollMessageFactory.
        return ApiPollProviderImpl(
            app.messageManager as MessageManager,
            pollMessageFactory
        )
    }

    fun provideNotificationPendingIntentProvider(
        context: Context
    ): NotificationPendingIntentProvider {
        return NotificationPendingIntentProviderImpl(context = context)
    }

    fun provideWoNotificationStringResourceProvider(
        context: Context
    ): WoNotificationStringResourceProvider {
        return WoNotificationStringResourceProviderImpl(context = context)
    }

    fun provideReservedSystemNotificationIdsProvider(): ReservedSystemNotificationIdsProvider {
        // Takes no inputs and returns a new instance on each call.
        return ReservedSystemNotificationIdsProviderImpl()
    }

    fun provideLSStringFormatter(): StringFormatter {
        return LsStringFormatter()
    }

    fun provideDateFormatter(app: MibetroApplication): DateFormatter {
        // Adapts the application's formatter to the shared DateFormatter interface.
        return AppDateFormatter(app.formatter)
    }

    fun provideAttachmentEnablementProvider(session: Session): OfflineAttachmentEnablementProvider {
        // Builds a second WoServerVersionProviderImpl, separate from the one in
        // provideServerVersionProvider, and exposes it as OfflineAttachmentEnablementProvider.
        // Like that one, it reads session.serverVersion when created.
        return WoServerVersionProviderImpl(
            serverVersion = session.serverVersion
        )
    }

    fun provideUploadAttachmentMessageHandler(attachmentDbProvider: AttachmentDbProvider): UploadAttachmentMessageHandler {
        return UploadAttachmentMessageHandler(attachmentDbProvider)
    }
}
