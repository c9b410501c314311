/*
 * Provides a WoOfflineLockStatusRepository built from a GetWoLockStatusUseCase, so this repository
 * wraps a use case. That use case's factory takes the current user id repository. get() resolves
 * the use case on each call and delegates through the static method to OfflineModule.INSTANCE.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.shared.wo.offline.domain.GetWoLockStatusUseCase;
import mibetro.enterprise.shared.wo.offline.domain.WoOfflineLockStatusRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OfflineModule_ProvideWoOfflineLockStatusRepositoryFactory implements Provider {
  private final Provider<GetWoLockStatusUseCase> getWoLockStatusUseCaseProvider;

  public OfflineModule_ProvideWoOfflineLockStatusRepositoryFactory(
      Provider<GetWoLockStatusUseCase> getWoLockStatusUseCaseProvider) {
    this.getWoLockStatusUseCaseProvider = getWoLockStatusUseCaseProvider;
  }

  @Override
  public WoOfflineLockStatusRepository get() {
    return provideWoOfflineLockStatusRepository(getWoLockStatusUseCaseProvider.get());
  }

  public static WoOfflineLockStatusRepository provideWoOfflineLockStatusRepository(
      GetWoLockStatusUseCase getWoLockStatusUseCase) {
    // Rejects a null module result with NullPointerException.
    return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideWoOfflineLockStatusRepository(getWoLockStatusUseCase));
  }
}
