/*
 * Holds one Provider per dependency of MibetroApplication and, in injectMembers, copies them onto
 * the application's fields through the static inject methods. Ten fields receive a concrete object
 * obtained from get() at injection time, in the fixed order of the calls; the last three receive
 * the Provider itself. Each static method sets a single field, so it can also be called on its own
 * without an injector instance.
 */
package com.mibetro.corrigonet;

import androidx.hilt.work.HiltWorkerFactory;

import com.mibetro.common.crypt.KeyManager;
import com.mibetro.common.security.SecurityRepository;

import mibetro.enterprise.library.analytics.platform.Analytics;
import mibetro.enterprise.library.analytics.platform.AnalyticsInit;
import mibetro.enterprise.library.featureflags.domain.FeatureFlagsAnonymousInitService;
import mibetro.enterprise.library.featureflags.domain.FeatureFlagsUserSessionInitService;
import mibetro.enterprise.library.logger.platform.Logger;
import mibetro.enterprise.shared.document.content.domain.DocumentContentCleanupService;
import mibetro.enterprise.shared.error.data.ErrorReporter;
import mibetro.enterprise.shared.notification.domain.CancelAllNotificationsUseCase;
import mibetro.enterprise.shared.wo.offline.domain.RestoreWoLockNotificationsUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for MibetroApplication. It writes fields directly from the same package,
 * so each injected field on MibetroApplication must stay non-private and keep the name used in the
 * setters below.
 */
public final class MibetroApplication_MembersInjector implements MembersInjector<MibetroApplication> {
  /**
   * The providers are kept as given; get() is called on the first ten of them only from
   * injectMembers.
   */
  private final Provider<AnalyticsInit> analyticsInitProvider;

  private final Provider<Logger> loggerProvider;

  /**
   * Typed as the JDK's Thread.UncaughtExceptionHandler interface, so whatever implementation the
   * graph binds is accepted.
   */
  private final Provider<Thread.UncaughtExceptionHandler> _mibetroExceptionHandlerProvider;

  private final Provider<ErrorReporter> _errorReporterProvider;

  private final Provider<SecurityRepository> _securityRepositoryProvider;

  private final Provider<KeyManager> _keyManagerProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<FeatureFlagsUserSessionInitService> _featureFlagsUserSessionInitServiceProvider;

  private final Provider<FeatureFlagsAnonymousInitService> _featureFlagsAnonymousInitServiceProvider;

  /**
   * Last provider resolved eagerly; the three after it are never called in this class.
   */
  private final Provider<HiltWorkerFactory> workerFactoryProvider;

  /**
   * Handed to the application unchanged instead of being resolved here.
   */
  private final Provider<CancelAllNotificationsUseCase> cancelAllNotificationsUseCaseProvider;

  private final Provider<RestoreWoLockNotificationsUseCase> _restoreWoLockNotificationsUseCaseProvider;

  private final Provider<DocumentContentCleanupService> documentContentCleanupServiceProvider;

  /**
   * Does no lookups; each argument is stored in its matching field and is used only when
   * injectMembers runs.
   */
  public MibetroApplication_MembersInjector(
      Provider<AnalyticsInit> analyticsInitProvider, Provider<Logger> loggerProvider,
      Provider<Thread.UncaughtExceptionHandler> _mibetroExceptionHandlerProvider,
      Provider<ErrorReporter> _errorReporterProvider,
      Provider<SecurityRepository> _securityRepositoryProvider,
      Provider<KeyManager> _keyManagerProvider, Provider<Analytics> analyticsProvider,
      Provider<FeatureFlagsUserSessionInitService> _featureFlagsUserSessionInitServiceProvider,
      Provider<FeatureFlagsAnonymousInitService> _featureFlagsAnonymousInitServiceProvider,
      Provider<HiltWorkerFactory> workerFactoryProvider,
      Provider<CancelAllNotificationsUseCase> cancelAllNotificationsUseCaseProvider,
      Provider<RestoreWoLockNotificationsUseCase> _restoreWoLockNotificationsUseCaseProvider,
      Provider<DocumentContentCleanupService> documentContentCleanupServiceProvider) {
    this.analyticsInitProvider = analyticsInitProvider;
    this.loggerProvider = loggerProvider;
    this._mibetroExceptionHandlerProvider = _mibetroExceptionHandlerProvider;
    this._errorReporterProvider = _errorReporterProvider;
    this._securityRepositoryProvider = _securityRepositoryProvider;
    this._keyManagerProvider = _keyManagerProvider;
    this.analyticsProvider = analyticsProvider;
    this._featureFlagsUserSessionInitServiceProvider = _featureFlagsUserSessionInitServiceProvider;
    this._featureFlagsAnonymousInitServiceProvider = _featureFlagsAnonymousInitServiceProvider;
    this.workerFactoryProvider = workerFactoryProvider;
    this.cancelAllNotificationsUseCaseProvider = cancelAllNotificationsUseCaseProvider;
    this._restoreWoLockNotificationsUseCaseProvider = _restoreWoLockNotificationsUseCaseProvider;
    this.documentContentCleanupServiceProvider = documentContentCleanupServiceProvider;
  }

  /**
   * Static factory with the same parameter order as the constructor, to which it passes every
   * argument straight through.
   */
  public static MembersInjector<MibetroApplication> create(
      Provider<AnalyticsInit> analyticsInitProvider, Provider<Logger> loggerProvider,
      Provider<Thread.UncaughtExceptionHandler> _mibetroExceptionHandlerProvider,
      Provider<ErrorReporter> _errorReporterProvider,
      Provider<SecurityRepository> _securityRepositoryProvider,
      Provider<KeyManager> _keyManagerProvider, Provider<Analytics> analyticsProvider,
      Provider<FeatureFlagsUserSessionInitService> _featureFlagsUserSessionInitServiceProvider,
      Provider<FeatureFlagsAnonymousInitService> _featureFlagsAnonymousInitServiceProvider,
      Provider<HiltWorkerFactory> workerFactoryProvider,
      Provider<CancelAllNotificationsUseCase> cancelAllNotificationsUseCaseProvider,
      Provider<RestoreWoLockNotificationsUseCase> _restoreWoLockNotificationsUseCaseProvider,
      Provider<DocumentContentCleanupService> documentContentCleanupServiceProvider) {
    return new MibetroApplication_MembersInjector(analyticsInitProvider, loggerProvider, _mibetroExceptionHandlerProvider, _errorReporterProvider, _securityRepositoryProvider, _keyManagerProvider, analyticsProvider, _featureFlagsUserSessionInitServiceProvider, _featureFlagsAnonymousInitServiceProvider, workerFactoryProvider, cancelAllNotificationsUseCaseProvider, _restoreWoLockNotificationsUseCaseProvider, documentContentCleanupServiceProvider);
  }

  /**
   * Fields are assigned in the order of the calls below, so if a get() throws, the fields after it
   * are left unassigned. Calling this again on the same instance calls get() again on the first
   * ten providers and overwrites those fields; whether new objects result depends on each
   * binding's scope.
   */
  @Override
  public void injectMembers(MibetroApplication instance) {
    // analyticsInit is the first dependency resolved, ahead of the logger and the exception
    // handler.
    injectAnalyticsInit(instance, analyticsInitProvider.get());
    injectLogger(instance, loggerProvider.get());
    inject_mibetroExceptionHandler(instance, _mibetroExceptionHandlerProvider.get());
    inject_errorReporter(instance, _errorReporterProvider.get());
    inject_securityRepository(instance, _securityRepositoryProvider.get());
    inject_keyManager(instance, _keyManagerProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
    inject_featureFlagsUserSessionInitService(instance, _featureFlagsUserSessionInitServiceProvider.get());
    inject_featureFlagsAnonymousInitService(instance, _featureFlagsAnonymousInitServiceProvider.get());
    injectWorkerFactory(instance, workerFactoryProvider.get());
    // The last three hand over the Provider itself rather than an instance. MibetroApplication
    // decides when, and whether, to call get(), so none of them is obtained at injection time.
    injectCancelAllNotificationsUseCaseProvider(instance, cancelAllNotificationsUseCaseProvider);
    inject_restoreWoLockNotificationsUseCaseProvider(instance, _restoreWoLockNotificationsUseCaseProvider);
    injectDocumentContentCleanupServiceProvider(instance, documentContentCleanupServiceProvider);
  }

  /**
   * Plain field write with no null check; a null argument is stored as it is.
   */
  public static void injectAnalyticsInit(MibetroApplication instance, AnalyticsInit analyticsInit) {
    instance.analyticsInit = analyticsInit;
  }

  public static void injectLogger(MibetroApplication instance, Logger logger) {
    instance.logger = logger;
  }

  /**
   * Only stores the handler on the field; nothing here installs it on any Thread.
   */
  public static void inject_mibetroExceptionHandler(MibetroApplication instance,
      Thread.UncaughtExceptionHandler _mibetroExceptionHandler) {
    instance._mibetroExceptionHandler = _mibetroExceptionHandler;
  }

  /**
   * Same pattern as the other setters: one direct field write, no validation.
   */
  public static void inject_errorReporter(MibetroApplication instance,
      ErrorReporter _errorReporter) {
    instance._errorReporter = _errorReporter;
  }

  public static void inject_securityRepository(MibetroApplication instance,
      SecurityRepository _securityRepository) {
    instance._securityRepository = _securityRepository;
  }

  /**
   * The KeyManager is resolved at injection time, unlike the three provider fields at the end.
   */
  public static void inject_keyManager(MibetroApplication instance, KeyManager _keyManager) {
    instance._keyManager = _keyManager;
  }

  public static void injectAnalytics(MibetroApplication instance, Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void inject_featureFlagsUserSessionInitService(MibetroApplication instance,
      FeatureFlagsUserSessionInitService _featureFlagsUserSessionInitService) {
    instance._featureFlagsUserSessionInitService = _featureFlagsUserSessionInitService;
  }

  public static void inject_featureFlagsAnonymousInitService(MibetroApplication instance,
      FeatureFlagsAnonymousInitService _featureFlagsAnonymousInitService) {
    instance._featureFlagsAnonymousInitService = _featureFlagsAnonymousInitService;
  }

  /**
   * Stores the HiltWorkerFactory instance itself, already resolved in injectMembers.
   */
  public static void injectWorkerFactory(MibetroApplication instance, HiltWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }

  /**
   * Stores the provider, not a use case. MibetroApplication must call get() to obtain one.
   */
  public static void injectCancelAllNotificationsUseCaseProvider(MibetroApplication instance,
      Provider<CancelAllNotificationsUseCase> cancelAllNotificationsUseCaseProvider) {
    instance.cancelAllNotificationsUseCaseProvider = cancelAllNotificationsUseCaseProvider;
  }

  /**
   * Like the notifications provider, only the Provider is stored, so no use case exists until
   * MibetroApplication calls get().
   */
  public static void inject_restoreWoLockNotificationsUseCaseProvider(MibetroApplication instance,
      Provider<RestoreWoLockNotificationsUseCase> _restoreWoLockNotificationsUseCaseProvider) {
    instance._restoreWoLockNotificationsUseCaseProvider = _restoreWoLockNotificationsUseCaseProvider;
  }

  /**
   * Same deferred form: no DocumentContentCleanupService is created during injection.
   */
  public static void injectDocumentContentCleanupServiceProvider(MibetroApplication instance,
      Provider<DocumentContentCleanupService> documentContentCleanupServiceProvider) {
    instance.documentContentCleanupServiceProvider = documentContentCleanupServiceProvider;
  }
}
