/*
 * Provides a PollRepository built from an API poll provider and the TimeTrackedActionsRepository,
 * whose own factory appears in this package. get() resolves both on each call, API provider first.
 * It forwards them through providePollRepository to OfflineModule.INSTANCE, whose result must not
 * be null.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.shared.wo.offline.data.api.ApiPollProvider;
import mibetro.enterprise.shared.wo.offline.domain.PollRepository;
import mibetro.enterprise.shared.wo.offline.domain.TimeTrackedActionsRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OfflineModule_ProvidePollRepositoryFactory implements Provider {
  private final Provider<ApiPollProvider> apiPollProvider;

  private final Provider<TimeTrackedActionsRepository> timeTrackedActionsRepositoryProvider;

  public OfflineModule_ProvidePollRepositoryFactory(
      Provider<ApiPollProvider> apiPollProvider,
      Provider<TimeTrackedActionsRepository> timeTrackedActionsRepositoryProvider) {
    this.apiPollProvider = apiPollProvider;
    this.timeTrackedActionsRepositoryProvider = timeTrackedActionsRepositoryProvider;
  }

  @Override
  public PollRepository get() {
    return providePollRepository(apiPollProvider.get(), timeTrackedActionsRepositoryProvider.get());
  }

  public static PollRepository providePollRepository(ApiPollProvider apiPollProvider,
      TimeTrackedActionsRepository timeTrackedActionsRepository) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so either a
    // PollRepository is built or the injection fails.
    return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.providePollRepository(apiPollProvider, timeTrackedActionsRepository));
  }
}
