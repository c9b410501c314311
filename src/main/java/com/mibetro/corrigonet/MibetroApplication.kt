/*
 * Boots the process and runs the user session lifecycle for the app. onCreate sets up only
 * process-wide pieces: SQLCipher libraries, logging, the crash handler, Firebase, the connectivity
 * receiver and analytics. initContext (reached directly or through ensureInitialized from most
 * getters) loads locale preferences and opens the encrypted database, and it rebuilds the Client
 * and restarts services when a saved state says a user is logged in. login creates a Client, then
 * postLoginInit builds every manager through initApplication, wipes local data for a new user or
 * newer server, sends the initial sync and starts services. Logout stops services in reverse
 * order, waits for them and clears the saved state. The managers are lateinit fields shared by
 * these paths, so getters without an isInitialized check throw until initApplication has run.
 */
package com.mibetro.corrigonet

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import androidx.hilt.work.HiltWorkerFactory
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.work.Configuration
import com.bumptech.glide.Glide
import com.mibetro.common.CurrentTimeProvider
import com.mibetro.common.Log
import com.mibetro.common.Tools
import com.mibetro.common.core.ContextInit
import com.mibetro.common.crypt.KeyManager
import com.mibetro.common.failurecode.FailureCodesManager
import com.mibetro.common.files.FileHelper
import com.mibetro.common.jcservice.ConnectionChangeReceiver
import com.mibetro.common.jcservice.Credentials
import com.mibetro.common.jcservice.LoginParams
import com.mibetro.common.jcservice.OfflineException
import com.mibetro.common.localization.LS
import com.mibetro.common.queue.GenericBatchMessage
import com.mibetro.common.queue.IMessageManager
import com.mibetro.common.queue.Message
import com.mibetro.common.queue.MessageManager
import com.mibetro.common.queue.OnlineBatchMessage
import com.mibetro.common.security.SecurityRepository
import com.mibetro.common.services.BackgroundService
import com.mibetro.common.services.BaseScheduledBackgroundService
import com.mibetro.common.services.PollJobService
import com.mibetro.common.services.RemoteWipeJobService
import com.mibetro.common.services.SettingsSyncJobService
import com.mibetro.common.services.TimeCardAutoClockOutJobService
import com.mibetro.common.services.TimeSyncJobService
import com.mibetro.common.services.TimeoutForcedLogoutJobService
import com.mibetro.common.services.UiStateSyncJobService
import com.mibetro.common.services.jobs.JobId
import com.mibetro.common.services.jobs.PollJob
import com.mibetro.common.settings.SharedPreferencesHelper
import com.mibetro.common.settings.UserSettingsManager
import com.mibetro.common.timesync.AbstractTimeSynchronizer
import com.mibetro.common.timesync.TimeSynchronizeMessage
import com.mibetro.common.timesync.TimeSynchronizer
import com.mibetro.common.ui.asynctask.AsyncTasksQueue
import com.mibetro.common.ui.asynctask.BackgroundTasksQueue
import com.mibetro.common.ui.asynctask.TaskProgressDisplay
import com.mibetro.common.ui.lifecycle.LifeCycleActivitiesHelper
import com.mibetro.common.ui.state.UiStateManager
import com.mibetro.common.ui.state.UiStateSyncHelper
import com.mibetro.common.utils.concurrent.JoinedWaitable
import com.mibetro.common.utils.concurrent.Waitable
import com.mibetro.common.utils.tools.DateTools
import com.mibetro.common.utils.tools.StringTools
import com.mibetro.corrigonet.alert.AlertManager
import com.mibetro.corrigonet.gps.GpsLocation
import com.mibetro.corrigonet.jcservice.ApplicationState
import com.mibetro.corrigonet.jcservice.ApplicationStateManager
import com.mibetro.corrigonet.jcservice.Client
import com.mibetro.corrigonet.jcservice.LoginFailureException
import com.mibetro.corrigonet.jcservice.LoginManagementResult
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.jcservice.StandaloneClient
import com.mibetro.corrigonet.locale.MibetroLocaleRegistry
import com.mibetro.corrigonet.locale.Formatter
import com.mibetro.corrigonet.locale.FormatterFactory
import com.mibetro.corrigonet.locale.OverrideLocaleHelper
import com.mibetro.corrigonet.persistence.PersistenceHelper
import com.mibetro.corrigonet.preferences.AutoLoginPrefsHelper
import com.mibetro.corrigonet.preferences.PrefManager
import com.mibetro.corrigonet.push.FcmInstanceIdManager
import com.mibetro.corrigonet.staticdata.Priority
import com.mibetro.corrigonet.staticdata.StaticDataManager
import com.mibetro.corrigonet.staticdata.StaticDataTypes
import com.mibetro.corrigonet.staticdata.WorkflowSettings
import com.mibetro.corrigonet.timecard.PendingTimeCardItemMessage
import com.mibetro.corrigonet.timecard.TimeCardManager
import com.mibetro.corrigonet.ui.login.LoginActivity
import com.mibetro.corrigonet.ui.mywork.DashboardActivity
import com.mibetro.corrigonet.ui.mywork.MyWorkActivity
import com.mibetro.corrigonet.wo.WOListMessage
import com.mibetro.corrigonet.wo.WorkOrderManager
import com.mibetro.corrigonet.wo.deleteFilesBlocking
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import mibetro.enterprise.database.orm.CommonPersistenceHelper
import mibetro.enterprise.database.orm.table.OrmDateCreated
import mibetro.enterprise.database.orm.table.state.ActorType
import mibetro.enterprise.library.analytics.platform.Analytics
import mibetro.enterprise.library.analytics.platform.AnalyticsInit
import mibetro.enterprise.library.analytics.platform.visitordata.WorkflowSettingsVisitorData
import mibetro.enterprise.library.featureflags.domain.FeatureFlagsAnonymousInitService
import mibetro.enterprise.library.featureflags.domain.FeatureFlagsUserSessionInitService
import mibetro.enterprise.library.featureflags.domain.entity.UserSettings
import mibetro.enterprise.library.logger.platform.LogType
import mibetro.enterprise.library.logger.platform.Logger
import mibetro.enterprise.library.logger.platform.toLogArgument
import mibetro.enterprise.shared.document.content.domain.DocumentContentCleanupService
import mibetro.enterprise.shared.error.data.ErrorReporter
import mibetro.enterprise.shared.notification.domain.CancelAllNotificationsUseCase
import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper
import mibetro.enterprise.shared.wo.offline.domain.RestoreWoLockNotificationsUseCase
import dagger.hilt.android.HiltAndroidApp
import java.io.Serializable
import java.util.ArrayList
import java.util.Collections
import java.util.Locale
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteException
import timber.log.Timber

@HiltAndroidApp
class MibetroApplication : Hilt_MibetroApplication(), MibetroContext, ContextInit, Configuration.Provider {
    /**
     * Reassigned by initDatabaseHelper and resetDatabase, so getDBHelper returns whichever helper
     * is current at the moment of the call.
     */
    private lateinit var persistenceHelper: PersistenceHelper
    private lateinit var messageManager: MessageManager
    private lateinit var timeSync: AbstractTimeSynchronizer
    private lateinit var alertManager: AlertManager
    /**
     * Also registered in allServices, and assigned only in initApplication; getAlertPollService
     * reads it without any guard.
     */
    private lateinit var alertPollService: BaseScheduledBackgroundService
    private lateinit var prefManager: PrefManager
    private lateinit var instanceIdManager: FcmInstanceIdManager
    private lateinit var staticDataManager: StaticDataManager
    private lateinit var woManager: WorkOrderManager
    private lateinit var timeCardManager: TimeCardManager
    private lateinit var settingsManager: UserSettingsManager
    private lateinit var uiStateManager: UiStateManager
    /**
     * Written only by onActivityResumed and onActivityPaused; isUIStateActive combines both fields
     * with a 2000 ms grace period after the last pause.
     */
    private var _isUIStateActive = false
    private var _uiStateDeactivatedTime:Long = 0
    /**
     * Replaced on every login and on state restore in initContext; getClient, getSession and
     * isLoggedIn check isInitialized so they report null or false before either has happened.
     */
    private lateinit var client: Client
    /**
     * Also read as the securityRepository property in onCreate through getSecurityRepository; its
     * serverEnhancedSecurityEnabled flag is copied from each session in postLoginInit and
     * setSession.
     */
    @Inject
    lateinit var _securityRepository: SecurityRepository
    @Inject
    lateinit var _keyManager: KeyManager
    private lateinit var failureCodesManager: FailureCodesManager
    private lateinit var appStateManager: ApplicationStateManager
    @Inject
    lateinit var logger: Logger
    /**
     * Evaluated at most once, and only if initContext finds a locale id still at 0; later changes
     * to the default locale are not seen.
     */
    private val systemDefaultLocale: Locale by lazy { Locale.getDefault() }
    /**
     * Cached by getFormatter and rebuilt whenever the preferred format locale id no longer matches
     * the cached one.
     */
    private var formatter: Formatter? = null
    /**
     * Volatile so the unlocked first check in initContext sees a true value written under initLock
     * by another thread.
     */
    @Volatile
    private var isInitialized = false
    /**
     * Guards initContext and ensureInitialized; Kotlin synchronized uses reentrant JVM monitors,
     * so a nested call on the same thread does not block.
     */
    private val initLock = Any()
    /**
     * Used by workManagerConfiguration so WorkManager builds its workers through Hilt.
     */
    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var analyticsInit: AnalyticsInit
    @Inject
    lateinit var _mibetroExceptionHandler: Thread.UncaughtExceptionHandler
    @Inject
    lateinit var _featureFlagsAnonymousInitService: FeatureFlagsAnonymousInitService
    @Inject
    lateinit var _featureFlagsUserSessionInitService: FeatureFlagsUserSessionInitService
    @Inject
    lateinit var _errorReporter: ErrorReporter
    /**
     * Injected as Providers, so each use case or service is resolved only when get() is called at
     * login or logout time.
     */
    @Inject
    lateinit var cancelAllNotificationsUseCaseProvider: Provider<CancelAllNotificationsUseCase>
    @Inject
    lateinit var documentContentCleanupServiceProvider: Provider<DocumentContentCleanupService>
    @Inject
    lateinit var _restoreWoLockNotificationsUseCaseProvider: Provider<RestoreWoLockNotificationsUseCase>

    override fun getAndroidContext(): Context =
        this

    /**
     * Sets up only what every process needs; the database, preferences and user state wait for
     * initContext.
     */
    override fun onCreate() {
        super.onCreate()
        // SQLCipher native libraries must be loaded before any encrypted database is opened in
        // initDatabaseHelper or resetDatabase.
        SQLiteDatabase.loadLibs(this)
        FileHelper.init(this)
        Log.init(this)
        // Installed early so an exception thrown in the remaining setup steps reaches this
        // handler.
        Thread.setDefaultUncaughtExceptionHandler(_mibetroExceptionHandler)
        Thread.currentThread().name = "UI"
        AsyncTasksQueue.getGlobalQueue().clearQueue()
        BackgroundTasksQueue.getGlobalQueue().clearQueue()

        // FirebaseApp has to be initialized before FirebaseCrashlytics.getInstance is used, as in
        // setCrashlyticsAppStateKeys.
        FirebaseApp.initializeApp(this)
        // Apps that target SDK 24 or later get the network-change broadcast only through a receiver registered at run time.
        registerReceiver(ConnectionChangeReceiver(), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        // lifecycleScope is the process-wide scope declared below, so the logger's coroutines are
        // tied to the process lifecycle rather than to any activity.
        logger.initialize(securityRepository.loggingEnabled, lifecycleScope, securityRepository.getSensitivitySettings())
        Timber.d("MibetroApplication.onCreate")

        // Only initializes analytics; the per-user session is started later by
        // setupAnalyticSessions.
        analyticsInit.initialize()
    }

    override fun onTerminate() {
        Timber.i("Android.onTerminate")
        super.onTerminate()
    }

    /**
     * Reapplies the user's language when the system configuration switches to another locale.
     * ensureInitialized comes first because prefManager is assigned in initContext. The new
     * configuration's primary locale tag is compared with the tag of the stored language locale
     * id, and overrideLocale runs only when they differ.
     */
    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        ensureInitialized()
        Timber.i("Android.onConfigurationChanged $newConfig")
        val registry = MibetroLocaleRegistry.getInstance()
        val ll = registry.getLanguageLocaleTagOrDefault(prefManager.languageLocaleId)
        val configLocale: String = Tools.getLocaleTag(newConfig.locales[0])
        if (configLocale != ll) {
            OverrideLocaleHelper.overrideLocale(this)
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Log.logMemory("Android.onLowMemory")
    }

    /**
     * Double-checked initialization. The unlocked check returns at no cost once the work is done,
     * and the locked check stops a thread that waited on initLock from repeating it. It fills
     * unset locale ids, opens the database and, if the persisted state says a user is logged in,
     * rebuilds the Client from that state and restarts every service. The remote wipe job is
     * scheduled whether or not a user is logged in.
     */
    override fun initContext() {
        if (isInitialized) {
            return
        }
        Timber.d(
            "MibetroApplication.initContext: isInitialized is false. Outer check. %1\$s",
            Tools.getCurrentStackTrace().toLogArgument(LogType.UNSPECIFIED)
        )
        synchronized(initLock) {
            if (isInitialized) {
                Timber.d("MibetroApplication.initContext: isInitialized is true. Inner check.")
                return
            }
            Timber.d("initializing context")
            val pref = PrefManager.getInstance(this)
            val localeRegistry = MibetroLocaleRegistry.getInstance()
            // A locale id of 0 means no choice has been stored yet, so a default derived from the
            // system locale is written back to prefs.
            if (pref.languageLocaleId == 0) {
                pref.languageLocaleId = localeRegistry.getDefaultLanguageLocaleId(systemDefaultLocale)
            }
            if (pref.formatLocaleId == 0) {
                pref.formatLocaleId = localeRegistry.getDefaultFormatLocaleId(systemDefaultLocale)
            }
            prefManager = pref
            instanceIdManager = FcmInstanceIdManager()
            // Set before the database is opened: initDatabaseHelper may call resetDatabase, whose
            // ensureInitialized would otherwise call initContext again on this thread through the
            // reentrant lock and recurse.
            isInitialized = true
            Timber.d("MibetroApplication.initContext: isInitialized = true.")
            OverrideLocaleHelper.overrideLocale(this)
            initDatabaseHelper()
            // Created here so the persisted state can be read before any login; initApplication
            // creates it again for each session.
            appStateManager = ApplicationStateManager(this)
            val state = appStateManager.getState()
            Timber.d(
                "MibetroApplication.initContext: state != null: %1\$s.",
                (state != null).toLogArgument(LogType.UNSPECIFIED)
            )
            if (state != null) {
                Timber.d(
                    "MibetroApplication.initContext: state.isLoggedIn: %1\$s.",
                    state.isLoggedIn.toLogArgument(LogType.UNSPECIFIED)
                )
            }
            // Order matters: initApplication needs the restored session, refreshAllCachedValues
            // reads the staticDataManager that initApplication creates, and services start only
            // after both.
            if (state != null && state.isLoggedIn) {
                Timber.d("Restoring previous application state: $state")
                val client = Client(this, null)
                this.client = client
                client.onRestoreState(state)
                val session = client.session
                initApplication(session)
                refreshAllCachedValues()
                // Passes true so each service's first run is scheduled immediately, unlike
                // postLoginInit, which passes false after sending its own sync batch.
                startAllServices(true)
            }
            // Scheduling service to remote wipe
            val remoteWipeService = RemoteWipeJobService.getService(this)
            remoteWipeService.start(true)
            // Held outside allServices, so logout's stopAllServices leaves it running;
            // postLoginInit stops this instance before scheduling a new one.
            _remoteWipeService = remoteWipeService
        }
    }

    /**
     * Opens the SQLCipher database with the stored password, generating and storing a random one
     * if the stored value is empty. If opening throws SQLiteException, resetDatabase deletes the
     * file and re-creates it under a new password; only a hash of the old password is logged.
     * After a schema upgrade, error-reporter state and user-specific prefs are cleared.
     */
    private fun initDatabaseHelper() {
        val password = databasePassword
        persistenceHelper = PersistenceHelper.getHelper(this, password)!!
        try {
            persistenceHelper.getWritableDatabase(password)
        } catch (e: SQLiteException) {
            Timber.d(
                e, "Failed to open encrypted DB with password %s. Re-created encrypted database.",
                Tools.hashForLog(password)
            )
            resetDatabase()
        }
        val upgraded = persistenceHelper.isUpgraded
        if (upgraded) {
            _errorReporter.clearState()
            SharedPreferencesHelper.clearUserSpecificPrefs(this)
        }
    }

    /**
     * Notification channels exist only from API 26 (O), so older devices skip channel creation.
     */
    private fun initNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AlertManager.createMainNotificationChannel(this, this)
        }
    }

    /**
     * Reads the single creation row that setDbDateCreatedStamp writes; on a table with no row, the
     * !! throws NullPointerException.
     */
    override fun getDbDateCreateStamp(): Long
        {
            return persistenceHelper.getDaoWrapper<OrmDateCreated, Int>(OrmDateCreated::class.java).queryBuilder()
                .queryForFirst()!!.created
        }

    /**
     * Writes the creation time once, in server-corrected UTC. An existing row is kept, so the
     * stamp survives later logins and is written again only after resetDatabase deletes the file.
     */
    private fun setDbDateCreatedStamp() {
        val dao = persistenceHelper.getDaoWrapper<OrmDateCreated, Int>(OrmDateCreated::class.java)

        val dateCreated = dao.queryBuilder().queryForFirst()
        if (dateCreated == null) {
            dao.create(OrmDateCreated(currentServerUtcTime()))
        }
    }

    /**
     * Guard used by most getters. It always takes the lock, unlike the fast path in initContext,
     * and runs initContext if needed. staticDataManager is assigned only by initApplication, so an
     * init without a logged-in state leaves it unset, which the log line records.
     */
    private fun ensureInitialized() {
        synchronized(initLock) {
            if (!isInitialized) {
                Timber.d(
                    "MibetroApplication.ensureInitialized: initContext(). %1\$s",
                    Tools.getCurrentStackTrace().toLogArgument(LogType.UNSPECIFIED)
                )
                initContext()
                if (!::staticDataManager.isInitialized) {
                    Timber.d("MibetroApplication.ensureInitialized: ::staticDataManager.isInitialized is false.")
                }
            }
        }
    }

    /**
     * Starts from the persisted state, or from an empty ApplicationState if none is stored, then
     * lets the client write its current values into it; requires client to be assigned.
     */
    private fun getCurrentState(): ApplicationState {
        val result = appStateManager.getState() ?: ApplicationState()
        client.onSaveState(result)
        return result
    }

    override fun clearApplicationState() {
        appStateManager.clearApplicationState()
    }

    /**
     * Pairs the login screen with the dashboard in MibetroX mode or the work list otherwise.
     * isMibetroX returns true when nobody is logged in, so the dashboard is chosen before login.
     */
    override fun getLifeCycleActivitiesHelper(): LifeCycleActivitiesHelper =
        LifeCycleActivitiesHelper(
            LoginActivity::class.java,
            if (isMibetroX()) DashboardActivity::class.java else MyWorkActivity::class.java
        )

    /**
     * Builds every per-session manager and the list of background services for session. check
     * throws IllegalStateException if any service from the previous list is still running, so a
     * logout must have stopped and waited for them first. Services are only registered here;
     * startAllServices starts them.
     */
    private fun initApplication(session: Session) {
        for (service in allServices) {
            val aliveState = service.aliveState
            check(aliveState == BackgroundService.ServiceState.NotWorking) {
                ("Cannot start new " + service.javaClass.simpleName
                        + " while existing one is still alive: " + aliveState)
            }
        }
        allServices.clear()

        initDatabaseHelper()
        initNotificationChannel()
        appStateManager = ApplicationStateManager(this)
        uiStateManager = UiStateManager(this)
        messageManager = MessageManager(this, this)
        alertManager = AlertManager(this, this)
        staticDataManager = StaticDataManager(this)
        Timber.d("MibetroApplication.initApplication: staticDataManager = StaticDataManager(this).")
        settingsManager = UserSettingsManager(this)
        failureCodesManager = FailureCodesManager(persistenceHelper)
        timeSync = TimeSynchronizer(this)
        woManager = WorkOrderManager(this, session.userId, session.userDisplayName)
        // Work order ids referenced by queued messages or by GPS fixes are gathered so
        // cleanCacheBeforeSystemStart can take them into account; the list may hold the same id
        // twice.
        val ids: MutableList<Int> = ArrayList()
        ids.addAll(messageManager.dependedWoIds)
        ids.addAll(woManager.gpsFixDependedIDs)
        woManager.cleanCacheBeforeSystemStart(ids)

        timeCardManager = TimeCardManager(this)

        // Registration order is also the start order, and stopAllServices reverses it, so
        // messageManager starts first and stops last.
        allServices.add(messageManager)
        allServices.add(alertManager)
        alertPollService = PollJobService.getService(this)
        allServices.add(alertPollService)
        allServices.add(TimeSyncJobService.getService(this))
        allServices.add(SettingsSyncJobService.getService(this))
        if (isMibetroX()) {
            allServices.add(UiStateSyncJobService.getService(this))
        }
        // The auto clock-out job is added only when time cards are on and in clock-in/out mode.
        if (session.isTimecards && session.isTimeCardClockInOutMode) {
            allServices.add(TimeCardAutoClockOutJobService.getService(this))
        }
        if (session.isTimeoutForcedLogoutEnabled) {
            allServices.add(TimeoutForcedLogoutJobService.getService(this))
        }
        // Relies on currentServerUtcTime, which needs the timeSync assigned a few lines above.
        setDbDateCreatedStamp()

        setupAnalyticSessions(session)
    }

    /**
     * With true, each service's first run is scheduled immediately; the flag is passed unchanged
     * to every registered service.
     */
    private fun startAllServices(scheduleFirstRunImmediately: Boolean) {
        Timber.d("Starting background services")
        for (service in allServices) {
            service.start(scheduleFirstRunImmediately)
        }
    }

    /**
     * GPS requests are cancelled before any service stops. reverse() reorders allServices in
     * place, so the list stays reversed afterwards; waitForAllServicesStop and the aliveState
     * check in the next initApplication walk it in that order before initApplication clears it.
     */
    private fun stopAllServices() {
        Timber.d("Stopping all services")
        GpsLocation.cancelAll()

        // Services are stopped in reverse order of registration.
        allServices.reverse()
        for (service in allServices) {
            service.stop()
        }
    }

    /**
     * Joins the stop events of services that are not yet NotWorking and waits up to
     * MAX_SERVICE_STOP_MINUTES * 60 * 1000 = 180000 ms. On timeout it only logs the services still
     * alive; they stay in allServices, so a following initApplication fails its check for them. An
     * interruption is logged and swallowed, and logout continues.
     */
    private fun waitForAllServicesStop() {
        val waitables: MutableList<Waitable> = ArrayList()
        for (service in allServices) {
            if (service.aliveState != BackgroundService.ServiceState.NotWorking) {
                waitables.add(service.stopWaitEvent)
            }
        }
        val waitable = JoinedWaitable(waitables)
        try {
            val stopped = waitable.await(MAX_SERVICE_STOP_MINUTES * 60 * 1000L)
            Timber.i("Wait for services result = $stopped")
            if (!stopped) {
                for (service in allServices) {
                    if (service.aliveState != BackgroundService.ServiceState.NotWorking) {
                        Timber.e("Service " + service + " is still alive: " + service.aliveState)
                    }
                }
            }
        } catch (e: InterruptedException) {
            Timber.e(e, "Wait for services")
        }
    }
    // Credentials
    override fun login(
        credentials: Credentials,
        params: List<LoginParams>,
        progressDisplay: TaskProgressDisplay
    ): LoginManagementResult {
        ensureInitialized()
        // A new Client for the credentials' entry point replaces any previous one before the
        // request is sent; progressDisplay is not used here.
        val client = Client(this, credentials.entryPointUrl)
        this.client = client
        return client.login(credentials, params)
    }

    /**
     * Local part of logout, shared by logout and logoutFromUI. It cancels notifications, cleans
     * the document content cache (runBlocking blocks the calling thread until that completes), and
     * stops and waits for services. It then marks the client logged out and clears the persisted
     * state, so the next initContext restores no session. Feature flags are re-initialized for an
     * anonymous user at the end.
     */
    private fun logoutImpl() {
        Timber.i("start logoutImpl")
        if (::cancelAllNotificationsUseCaseProvider.isInitialized) {
            cancelAllNotificationsUseCaseProvider.get().invokeBlocking()
        }
        runBlocking {
            documentContentCleanupServiceProvider.get().cleanCache()
        }
        stopAllServices()
        waitForAllServicesStop()

        if (::client.isInitialized) {
            client.markNotLoggedIn()
        }
        if (::appStateManager.isInitialized) {
            appStateManager.clearApplicationState()
        }
        _featureFlagsAnonymousInitService.invoke()
        Timber.i("logout finished.")
    }

    /**
     * Server-side logout followed by the local one. If messages are queued, a time sync message is
     * sent online first, then client.logout runs. A LoginFailureException is logged and the local
     * logout still happens. An OfflineException propagates and offlineRethrown keeps the finally
     * block from logging out locally, so local state stays intact. Any other exception propagates
     * after logoutImpl has run.
     */
    override fun logoutFromUI() {
        ensureInitialized()
        Timber.i("logoutFromUI started...")
        var offlineRethrown = false
        try {
            if (!messageManager.isEmpty) {
                messageManager.sendMessageOnline(TimeSynchronizeMessage())
            }
            client.logout()
        } catch (e: LoginFailureException) {
            // ignored
            Timber.i("Logout request failed with LoginFailureException: $e")
        } catch (e: OfflineException) {
            // rethrown without the local logout
            offlineRethrown = true
            throw e
        } finally {
            if (!offlineRethrown) {
                logoutImpl()
            }
        }
    }

    /**
     * Local logout only; the server is not contacted.
     */
    override fun logout() {
        ensureInitialized()
        Timber.i("logout started...")
        logoutImpl()
    }

    override fun saveLastCredentialsToPrefs(credentials: Credentials) {
        val edit = SharedPreferencesHelper.getAutoLoginPrefs(this)
        credentials.writeToKeyStorage(edit)
    }

    override fun tryRestoreLastCredentialsFromPrefs(): Credentials? {
        ensureInitialized()
        val pref = SharedPreferencesHelper.getAutoLoginPrefs(this)
        return if (pref == null) null else Credentials.fromKeyValueStorage(
            pref
        )
    }

    /**
     * Read-modify-write of the saved credentials: a copy without the entry point URL replaces
     * them, and nothing is written if none are saved.
     */
    override fun clearSelectedEntryPointUrl() {
        val credentials = tryRestoreLastCredentialsFromPrefs()
        if (credentials != null) {
            saveLastCredentialsToPrefs(credentials.copyClearEntryPointUrlNormalize())
        }
    }

    /**
     * Same pattern as clearSelectedEntryPointUrl, storing a copy with passwords, tokens and secret
     * values cleared.
     */
    override fun clearPasswordsTokensSecretValues() {
        val credentials = tryRestoreLastCredentialsFromPrefs()
        if (credentials != null) {
            saveLastCredentialsToPrefs(credentials.copyClearPasswordsTokensSecretValues())
        }
    }

    /**
     * Second half of login, run with the session the server returned. In order it builds the
     * managers and reschedules remote wipe. Unless the caller says user data is ready, it resets
     * local data. It syncs time, flushes the queue and requests static data, work orders and poll
     * results. Finally it restores lock notifications, refreshes caches, saves state and starts
     * the services.
     */
    override fun postLoginInit(
        session: Session,
        progressDisplay: TaskProgressDisplay,
        isUserDataInitialized: Boolean
    ) {
        Timber.d("MibetroApplication.postLoginInit: initApplication(session).")
        initApplication(session)

        // Stops the wipe job scheduled by initContext or by a previous login before a new instance
        // is started.
        _remoteWipeService?.stop()
        val remoteWipeService = RemoteWipeJobService.getService(this)
        remoteWipeService.start(true)
        _remoteWipeService = remoteWipeService

        if (!isUserDataInitialized) {
            initUserData(session, progressDisplay)
        }
        cancelAllNotificationsUseCaseProvider.get().invokeBlocking()
        messageManager.sendMessageOnline(TimeSynchronizeMessage())
        Timber.d("Current server time: " + DateTools.formatUtcDateTime_Debug(currentServerUtcTime()))
        progressDisplay.setProgressMessage(LS.fromResId(R.string.sync_data))
        messageManager.sendWholeQueueBeforeStart()
        // The Priority table acts as the marker: zero rows means static data has never been loaded
        // into this database, for example right after resetDatabase.
        val isDbEmpty = persistenceHelper.getDaoWrapper<Priority, Int>(Priority::class.java).countOf() == 0L
        Timber.i("isDbEmpty = $isDbEmpty")

        // if db is empty, the initial messages are sent in small batches
        val messageList: MutableList<Message> = ArrayList()
        messageList.addAll(StaticDataTypes.buildMessages(session))
        messageList.add(WOListMessage())
        messageList.add(PollJob.createPollMessage(this))
        if (session.isTimecards && session.isTimeCardClockInOutMode) {
            messageList.add(PendingTimeCardItemMessage())
        }
        // On an empty database the messages go out in batches of MAX_INITIAL_BATCH_SIZE = 3. For 8
        // messages, i = 2 and i = 5 flush [0..2] and [3..5], and [6, 7] go in the batch after the
        // loop. When the count is a multiple of 3, the trailing batch is empty and is skipped.
        // Otherwise all messages go in one batch.
        if (isDbEmpty) {
            var message: GenericBatchMessage<Message> = OnlineBatchMessage()
            for (i in messageList.indices) {
                message.addMessage(messageList[i])
                if ((i + 1) % MAX_INITIAL_BATCH_SIZE == 0) {
                    messageManager.sendMessageOnline(message)
                    message = OnlineBatchMessage()
                }
            }
            if (!message.isEmpty) {
                messageManager.sendMessageOnline(message)
            }
        } else {
            val message: GenericBatchMessage<Message> = OnlineBatchMessage()
            for (message1 in messageList) {
                message.addMessage(message1)
            }
            messageManager.sendMessageOnline(message)
        }

        if (isMibetroX()) {
            UiStateSyncHelper.updateUiStateList(this)
        }
        // refreshAllCachedValues reads the static data requested above. The security flag and poll
        // interval are copied from the session before the state is saved and services start with
        // first runs not immediate.
        _restoreWoLockNotificationsUseCaseProvider.get().invokeBlocking()
        refreshAllCachedValues()
        _securityRepository.serverEnhancedSecurityEnabled = session.isEnhancedSecurity
        prefManager.setLastPollInterval(session.pollInterval)
        appStateManager.saveState(getCurrentState())
        progressDisplay.setProgressMessage(LS.fromResId(R.string.starting_services))
        startAllServices(false)
        Timber.d("postLoginInit is finished.")
    }

    /**
     * Wipes the local database when no credentials were saved before, when the saved ones belong
     * to another user, or when session.minServerVersion compares greater than the last version
     * that logged in successfully. With no stored version, as on a first login, isServerUpdated is
     * false. The current credentials are saved at the end, so the next login compares against this
     * user.
     */
    override fun initUserData(session: Session, progressDisplay: TaskProgressDisplay) {
        val lastSuccessfulServerVersion = prefManager.lastSuccessfulServerVersion
        val isServerUpdated = lastSuccessfulServerVersion != null && session.minServerVersion
            .compareTo(lastSuccessfulServerVersion) > 0
        if (isServerUpdated) {
            Timber.tag(TAG).d(
                ("Server version upgrade detected: min = " + session.minServerVersion
                        + " previous = " + lastSuccessfulServerVersion)
            )
        }
        // Overwrites the stored version only after isServerUpdated has been computed from the
        // previous value.
        saveSuccessfulLoginData(session)
        val current = session.credentials
        val prev = tryRestoreLastCredentialsFromPrefs()
        Timber.d("PREVIOUS USER: $prev")
        Timber.d("CURRENT USER: $current")
        if (prev == null || !current.isTheSameUser(prev) || isServerUpdated) {
            progressDisplay.setProgressMessage(LS.fromResId(R.string.init_local_db))
            resetDatabase()
        }
        // serverEnhancedSecurityEnabled still holds the value set by an earlier setSession or
        // postLoginInit, because postLoginInit updates it only after this method returns.
        if (prev != null && !current.isTheSameUser(prev)
             && _securityRepository.serverEnhancedSecurityEnabled
        ) {
            Log.clear(this)
            Timber.d("Clearing log files of previous user finished")
        }
        saveLastCredentialsToPrefs(current)
    }

    private fun saveSuccessfulLoginData(session: Session) {
        prefManager.setLastSuccessfulServerVersion(session.serverVersion)
    }

    override fun getClient(): Client? {
        ensureInitialized()
        return if (::client.isInitialized) client else null
    }

    /**
     * Unlike most getters, does not call ensureInitialized.
     */
    override fun getSession(): Session? =
        if (::client.isInitialized) client.session else null

    /**
     * Replaces the client's session and passes it on: persisted state, enhanced security flag,
     * poll interval, analytics and feature-flag session. Requires client, and prefManager from
     * initContext, to be assigned.
     */
    override fun setSession(session: Session) {
        client.session = session
        if (::appStateManager.isInitialized) {
            appStateManager.saveState(getCurrentState())
        }
        _securityRepository.serverEnhancedSecurityEnabled = session.isEnhancedSecurity
        prefManager.setLastPollInterval(session.pollInterval)

        setupAnalyticSessions(session)
    }

    /**
     * Every identifier goes to analytics and feature flags as text; the actor type is the integer
     * value of ActorType.EMPLOYEE written as a string.
     */
    private fun setupAnalyticSessions(session: Session) {
        val serverRegionCode = session.credentials.serverRegion.code.toString()
        val siteId = session.databaseId.toString()
        val actorType = ActorType.EMPLOYEE.toInt().toString()
        val userId = session.userId.toString()

        analyticsInit.startSession(serverRegionCode, siteId, actorType, userId)
        _featureFlagsUserSessionInitService.invoke(
            UserSettings(
                regionId = serverRegionCode,
                companyId = siteId,
                companyName = session.companyName,
                serverVersion = session.serverVersion.serializedString,
                userId = userId,
                userLoginId = session.credentials.username,
                enhancedSecurityEnabled = session.isEnhancedSecurity
            )
        )
    }

    override fun isLoggedIn(): Boolean {
        ensureInitialized()
        return if (::client.isInitialized) client.isLoggedIn else false
    }

    override fun getMessageManager(): IMessageManager? {
        ensureInitialized()
        return if (::messageManager.isInitialized) messageManager else null
    }

    override fun getAlertManager(): AlertManager? {
        ensureInitialized()
        return if (::alertManager.isInitialized) alertManager else null
    }

    override fun getDBHelper(): CommonPersistenceHelper {
        ensureInitialized()
        return persistenceHelper
    }

    /**
     * No ensureInitialized; reading the lateinit field throws UninitializedPropertyAccessException
     * until initApplication has run.
     */
    override fun getAlertPollService(): BaseScheduledBackgroundService {
        return alertPollService
    }

    /**
     * ensureInitialized does not create timeSync; it exists only after initApplication, so the
     * time methods here need a restored or logged-in session.
     */
    override fun currentServerUtcTime(): Long {
        ensureInitialized()
        return timeSync.currentServerUtcTime()
    }

    override fun convertToServerTime(localTime: Long): Long {
        ensureInitialized()
        return timeSync.convertToServerUtcTime(localTime)
    }

    override fun setServerUtcTimeOffsetMilliseconds(offset: Long) {
        ensureInitialized()
        timeSync.setServerUtcTimeOffsetMilliseconds(offset)
    }

    /**
     * Returns the stored password; a stored value of length 0 is replaced by a fresh random
     * password, which is saved and returned.
     */
    private val databasePassword: String
        get() {
            val password = AutoLoginPrefsHelper.getDatabasePassword(this)
            return if (password.length == 0) changeDatabasePassword() else password
        }

    /**
     * Only generates and stores a new password and does not touch the database file; resetDatabase
     * deletes the file before opening with the new one.
     */
    private fun changeDatabasePassword(): String {
        val password = PersistenceHelper.createRandomDatabasePassword()
        AutoLoginPrefsHelper.setDatabasePassword(this, password)
        return password
    }

    /**
     * Wipes all local user data. It deletes document files and the encrypted database, which is
     * re-created under a new random password, and clears user-specific prefs. Glide's disk cache
     * and user files are cleared only off the main thread, since Glide throws if clearDiskCache
     * runs on the main thread.
     */
    override fun resetDatabase() {
        ensureInitialized()
        // delete stored document files
        documentContentCleanupServiceProvider.get().deleteFilesBlocking()

        // force to re-create database
        Timber.i("Database reset is started...")
        // The helper for the current password is fetched to delete the file, and releaseHelper
        // runs before getHelper is asked for one with the new password.
        persistenceHelper = PersistenceHelper.getHelper(this, databasePassword)!!
        persistenceHelper.deleteEncryptedDatabase(this)
        PersistenceHelper.releaseHelper()

        // reopen encrypted database
        val password = changeDatabasePassword()
        persistenceHelper = PersistenceHelper.getHelper(this, password)!!
        persistenceHelper.getWritableDatabase(password)
        Timber.i("Database reset is finished...")
        Timber.i("Clearing user-specific prefs")

        SharedPreferencesHelper.clearUserSpecificPrefs(this)
        if (!Tools.isMainThread()) {
            Timber.i("Clearing thumbnail cache")
            Glide.get(this).clearDiskCache()
            Timber.i("Clearing user-specific files")
            FileHelper.clearAllUserSpecificFiles(this)
        } else {
            Timber.i("Skipped clearing thumbnail cache in UI thread")
        }
    }

    override fun getStaticData(): StaticDataManager
        {
            ensureInitialized()
            return staticDataManager
        }

    /**
     * Updates the Crashlytics keys on every call, so they reflect the state at the most recent
     * access.
     */
    override fun getUserSettingsManager(): UserSettingsManager
        {
            ensureInitialized()
            setCrashlyticsAppStateKeys()
            return settingsManager
        }

    /**
     * Custom keys are attached to later Crashlytics reports. Requires appStateManager, which
     * initContext assigns, and calls isLoggedIn, which goes through ensureInitialized.
     */
    private fun setCrashlyticsAppStateKeys() {
        val crashlytics = FirebaseCrashlytics.getInstance()

        val appStateIsNull = (appStateManager.getState() == null)
        crashlytics.setCustomKey("app_is_initialized", isInitialized)
        crashlytics.setCustomKey("app_state_is_null", appStateIsNull)
        crashlytics.setCustomKey("app_state_is_logged_in", isLoggedIn())
        Timber.d("Crashlytics initialized (isInitialized=$isInitialized,appStateIsNull=$appStateIsNull,isLoggedIn=${isLoggedIn()})")
    }

    override fun getFailureCodesManager(): FailureCodesManager {
        return failureCodesManager
    }

    /**
     * When woManager is unset, a stack trace is logged and the read below then throws
     * UninitializedPropertyAccessException.
     */
    override fun getWorkOrderManager(): WorkOrderManager {
        ensureInitialized()
        if (!::woManager.isInitialized) {
            Timber.e(" _woManager is not initialized\n " + Tools.getCurrentStackTrace())
        }
        return woManager
    }

    override fun getTimeCardManager(): TimeCardManager {
        ensureInitialized()
        return timeCardManager
    }

    override fun getPrefManager(): PrefManager {
        ensureInitialized()
        return prefManager
    }

    override fun getSecurityRepository(): SecurityRepository =
        _securityRepository

    override fun getInstanceIdManager(): FcmInstanceIdManager {
        ensureInitialized()
        return instanceIdManager
    }

    override fun getUiStateManager(): UiStateManager {
        ensureInitialized()
        return uiStateManager
    }

    /**
     * True while an activity is resumed and for 2000 ms after the last pause: paused at 10000 ms,
     * it stays true while the local time is below 12000.
     */
    override fun isUIStateActive(): Boolean {
        return _isUIStateActive || (_uiStateDeactivatedTime + 2000 > CurrentTimeProvider.currentLocalTime()) //2 seconds delay
    }

    /**
     * Only receivers that hold the UI_STATE permission receive this broadcast and the inactive one
     * in onActivityPaused.
     */
    override fun onActivityResumed() {
        _isUIStateActive = true
        this.sendBroadcast(
            Intent("com.mibetro.common.ui.active.broadcast"),
            "com.mibetro.enterprise.permission.UI_STATE"
        )
    }

    override fun onActivityPaused() {
        _isUIStateActive = false
        _uiStateDeactivatedTime = CurrentTimeProvider.currentLocalTime()
        this.sendBroadcast(
            Intent("com.mibetro.common.ui.inactive.broadcast"),
            "com.mibetro.enterprise.permission.UI_STATE"
        )
    }

    override fun getString(string: LS): String {
        return string.toString(this)
    }

    override fun getStringFromResId(stringResId: Int, vararg replacements: Serializable): String {
        return getString(LS.fromResId(stringResId, *replacements))
    }

    private fun refreshAllCachedValues() {
        refreshStaticDataCache()
    }

    /**
     * Copies the terminology map and workflow settings from static data into the fields used by
     * substituteTerms, highlightMatchingTerms and getWorkflowSettings. When settings exist, the
     * log-sending permission and analytics visitor data follow them. Requires staticDataManager
     * from initApplication.
     */
    override fun refreshStaticDataCache() {
        Timber.d("Refreshing static data cache")
        _terminologyMap = staticDataManager.terminologyMap
        _workFlowSettings = staticDataManager.workflowSettings
        _workFlowSettings?.let {
            _securityRepository.sendLogInEnhancedSecurityModeAllowed = it.sendLogInEnhancedSecurityModeAllowed()
            analytics.setVisitorData(WorkflowSettingsVisitorData(
                isOfflineWoEnabled = it.isOfflineWoEnabled
            ))
        }
    }

    override fun getWorkflowSettings(): WorkflowSettings {
        // The !! throws NullPointerException until refreshStaticDataCache has stored settings.
        return _workFlowSettings!!
    }

    /**
     * Returns source unchanged when no terminology map is cached.
     */
    override fun substituteTerms(source: String): String {
        return _terminologyMap?.let { StringTools.substituteTerms(source, it) } ?: source
    }

    override fun highlightMatchingTerms(source: String): String {
        val termsMap = _terminologyMap ?: return source
        // An exact match of "Work Description" is excluded; any other string is highlighted
        // against the cached terms.
        if ("Work Description" == source) {
            // "Work Description" is returned without highlighting
            return source
        }
        return StringTools.highlightMatchingTerms(source, termsMap)
    }

    private var _terminologyMap: Map<String, String>? = null
    private var _workFlowSettings: WorkflowSettings? = null
    /**
     * Kept apart from allServices, so the wipe job outlives logout's stopAllServices.
     */
    private var _remoteWipeService: BackgroundService? = null

    /**
     * Process-wide scope from ProcessLifecycleOwner, first created when onCreate hands it to the
     * logger.
     */
    private val lifecycleScope: LifecycleCoroutineScope by lazy {
        ProcessLifecycleOwner.get().lifecycleScope
    }

    /**
     * Returns a new client on every call; nothing here caches it.
     */
    override fun getStandaloneClientInstance(serverUrl: String?): StandaloneClient {
        ensureInitialized()
        Timber.d("Created new standalone client to: $serverUrl")
        return StandaloneClient(this, serverUrl)
    }

    /**
     * Reuses the cached formatter while its format locale id matches prefs. If prefs change from
     * id 3 to id 5, the next call builds a new one. Requires prefManager from initContext, which
     * is not ensured here.
     */
    override fun getFormatter(): Formatter {
        val id = prefManager.formatLocaleId
        if (formatter != null) {
            if (formatter!!.formatLocaleId != id) {
                formatter = FormatterFactory.createFormatter(this, id)
            }
        } else {
            formatter = FormatterFactory.createFormatter(this, id)
        }
        return formatter!!
    }

    override fun getFormatLocale(): Locale {
        return getFormatter().formatLocale
    }

    /**
     * Synchronized wrapper, so single add, clear and reverse calls are atomic; the for loops over
     * it take no lock.
     */
    private val allServices = Collections.synchronizedList(
        ArrayList<BackgroundService>()
    )

    override fun getKeyManager(): KeyManager {
        return _keyManager
    }

    override fun isLoggingEnabled(): Boolean =
        _securityRepository.currentLoggingEnabledValue

    /**
     * Allowed exactly when logging is enabled, as reported by the security repository.
     */
    override fun isSendLogAllowed(): Boolean {
        return isLoggingEnabled
    }

    override fun isMibetroX(): Boolean {
        // Without a logged-in session MibetroX mode is reported; otherwise the stored mode
        // decides, given whether the server version supports it.
        if (!isLoggedIn()) {
            // without a logged-in session MibetroX is on
            return true
        }
        val mibetroXMode = prefManager.getMibetroXMode()
        val serverVersion = session!!.serverVersion
        // isEnabled receives whether this server version supports MibetroX and combines that with
        // the stored mode.
        return mibetroXMode.isEnabled(ServerVersionHelper.isMibetroXSupported(serverVersion))
    }

    /**
     * WorkManager's JobScheduler ids start one above JobId.getMaxId(), so they never collide with
     * the app's own fixed job ids. If that maximum were 40, WorkManager would use 41 to
     * Int.MAX_VALUE.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .setJobSchedulerJobIdRange(JobId.getMaxId() + 1, Int.MAX_VALUE)
            .build()

    companion object {
        // 3 minutes gives waitForAllServicesStop a timeout of 180000 ms.
        private const val MAX_SERVICE_STOP_MINUTES = 3
        // Batch size used only when the database is empty in postLoginInit.
        private const val MAX_INITIAL_BATCH_SIZE = 3

        const val DEFAULT_ENHANCED_SECURITY_SESSION_TIMEOUT_MINUTES = 15

        // Tag for the server-upgrade log line in initUserData.
        private val TAG = MibetroApplication::class.java.simpleName
    }
}
