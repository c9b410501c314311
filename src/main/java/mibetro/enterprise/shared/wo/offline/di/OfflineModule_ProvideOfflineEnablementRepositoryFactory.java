/*
 * Provides an OfflineEnablementRepository derived from an OfflineWoServerVersionProvider from the
 * serverversion package, the only input this factory takes. get() resolves that provider on each
 * call and hands it to the static method, which delegates to OfflineModule.INSTANCE.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.shared.serverversion.data.OfflineWoServerVersionProvider;
import mibetro.enterprise.shared.wo.offline.domain.OfflineEnablementRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OfflineModule_ProvideOfflineEnablementRepositoryFactory implements Provider {
  /**
   * Holds a javax.inject Provider wrapping the version provider; calling get() on it yields the
   * OfflineWoServerVersionProvider itself.
   */
  private final Provider<OfflineWoServerVersionProvider> offlineWoServerVersionProvider;

  public OfflineModule_ProvideOfflineEnablementRepositoryFactory(
      Provider<OfflineWoServerVersionProvider> offlineWoServerVersionProvider) {
    this.offlineWoServerVersionProvider = offlineWoServerVersionProvider;
  }

  @Override
  public OfflineEnablementRepository get() {
    return provideOfflineEnablementRepository(offlineWoServerVersionProvider.get());
  }

  public static OfflineEnablementRepository provideOfflineEnablementRepository(
      OfflineWoServerVersionProvider offlineWoServerVersionProvider) {
    return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideOfflineEnablementRepository(offlineWoServerVersionProvider));
  }
}
