/*
 * Provides a ReleaseOfflineActionEnablementUseCase from a WoOfflineLockStatusRepository, the same
 * repository type the GetWoOfflineLockStatusUseCase factory takes. get() resolves the repository
 * on each call and passes it to the static method. That method calls the module method of the same
 * name on OfflineModule.INSTANCE, even though the name omits Offline from the returned type.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.shared.wo.offline.domain.ReleaseOfflineActionEnablementUseCase;
import mibetro.enterprise.shared.wo.offline.domain.WoOfflineLockStatusRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OfflineModule_ProvideReleaseActionEnablementUseCaseFactory implements Provider {
  private final Provider<WoOfflineLockStatusRepository> woOfflineLockStatusRepositoryProvider;

  public OfflineModule_ProvideReleaseActionEnablementUseCaseFactory(
      Provider<WoOfflineLockStatusRepository> woOfflineLockStatusRepositoryProvider) {
    this.woOfflineLockStatusRepositoryProvider = woOfflineLockStatusRepositoryProvider;
  }

  @Override
  public ReleaseOfflineActionEnablementUseCase get() {
    return provideReleaseActionEnablementUseCase(woOfflineLockStatusRepositoryProvider.get());
  }

  public static ReleaseOfflineActionEnablementUseCase provideReleaseActionEnablementUseCase(
      WoOfflineLockStatusRepository woOfflineLockStatusRepository) {
    // A null module result raises NullPointerException.
    return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideReleaseActionEnablementUseCase(woOfflineLockStatusRepository));
  }
}
