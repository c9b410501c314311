/*
 * Provides a TimeTrackedActionsRepository built from a CurrentDateTimeService and a
 * UserSettingsProvider from the offline database package. The PollRepository factory takes this
 * repository type. On every call, get() resolves the clock service first and the settings provider
 * second. It then passes both through the static method to OfflineModule.INSTANCE, whose result
 * must not be null.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.library.time.domain.CurrentDateTimeService;
import mibetro.enterprise.shared.wo.offline.data.database.UserSettingsProvider;
import mibetro.enterprise.shared.wo.offline.domain.TimeTrackedActionsRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OfflineModule_ProvideTimeTrackedActionsRepositoryFactory implements Provider {
  private final Provider<CurrentDateTimeService> currentDateTimeServiceProvider;

  /**
   * Despite the name, this is a Provider of UserSettingsProvider; calling get() on it yields the
   * settings object.
   */
  private final Provider<UserSettingsProvider> userSettingsProvider;

  public OfflineModule_ProvideTimeTrackedActionsRepositoryFactory(
      Provider<CurrentDateTimeService> currentDateTimeServiceProvider,
      Provider<UserSettingsProvider> userSettingsProvider) {
    this.currentDateTimeServiceProvider = currentDateTimeServiceProvider;
    this.userSettingsProvider = userSettingsProvider;
  }

  @Override
  public TimeTrackedActionsRepository get() {
    return provideTimeTrackedActionsRepository(currentDateTimeServiceProvider.get(), userSettingsProvider.get());
  }

  public static TimeTrackedActionsRepository provideTimeTrackedActionsRepository(
      CurrentDateTimeService currentDateTimeService, UserSettingsProvider userSettingsProvider) {
    return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideTimeTrackedActionsRepository(currentDateTimeService, userSettingsProvider));
  }
}
