/*
 * Provides a GetWoLockStatusUseCase whose only input is a CurrentUserIdRepository, resolved from
 * its provider on every get() call. The static method forwards it to OfflineModule.INSTANCE. The
 * WoOfflineLockStatusRepository factory in this package takes this use case type as its input.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.shared.wo.offline.domain.CurrentUserIdRepository;
import mibetro.enterprise.shared.wo.offline.domain.GetWoLockStatusUseCase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OfflineModule_ProvideGetWoLockStatusUseCaseFactory implements Provider {
  private final Provider<CurrentUserIdRepository> currentUserIdRepositoryProvider;

  public OfflineModule_ProvideGetWoLockStatusUseCaseFactory(
      Provider<CurrentUserIdRepository> currentUserIdRepositoryProvider) {
    this.currentUserIdRepositoryProvider = currentUserIdRepositoryProvider;
  }

  @Override
  public GetWoLockStatusUseCase get() {
    return provideGetWoLockStatusUseCase(currentUserIdRepositoryProvider.get());
  }

  public static GetWoLockStatusUseCase provideGetWoLockStatusUseCase(
      CurrentUserIdRepository currentUserIdRepository) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideGetWoLockStatusUseCase(currentUserIdRepository));
  }
}
