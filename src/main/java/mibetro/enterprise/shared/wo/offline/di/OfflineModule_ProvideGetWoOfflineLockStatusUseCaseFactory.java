/*
 * Provides a GetWoOfflineLockStatusUseCase from a WoOfflineLockStatusRepository. The resulting use
 * case type is the input of the WoListItemPresenter factory. get() resolves the repository on each
 * call and routes it through the static provider method to OfflineModule.INSTANCE.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.shared.wo.offline.domain.GetWoOfflineLockStatusUseCase;
import mibetro.enterprise.shared.wo.offline.domain.WoOfflineLockStatusRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OfflineModule_ProvideGetWoOfflineLockStatusUseCaseFactory implements Provider {
  private final Provider<WoOfflineLockStatusRepository> woOfflineLockStatusRepositoryProvider;

  public OfflineModule_ProvideGetWoOfflineLockStatusUseCaseFactory(
      Provider<WoOfflineLockStatusRepository> woOfflineLockStatusRepositoryProvider) {
    this.woOfflineLockStatusRepositoryProvider = woOfflineLockStatusRepositoryProvider;
  }

  @Override
  public GetWoOfflineLockStatusUseCase get() {
    return provideGetWoOfflineLockStatusUseCase(woOfflineLockStatusRepositoryProvider.get());
  }

  public static GetWoOfflineLockStatusUseCase provideGetWoOfflineLockStatusUseCase(
      WoOfflineLockStatusRepository woOfflineLockStatusRepository) {
    // The null check turns a null module result into a NullPointerException here, instead of
    // handing null to whoever injects the use case.
    return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideGetWoOfflineLockStatusUseCase(woOfflineLockStatusRepository));
  }
}
