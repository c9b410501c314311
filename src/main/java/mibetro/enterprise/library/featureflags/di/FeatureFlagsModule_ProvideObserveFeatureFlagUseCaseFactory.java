/*
 * Builds an ObserveFeatureFlagService from a FeatureFlagsRepository taken from the injected
 * provider, and lets FeatureFlagsModule.INSTANCE construct it.
 */
package mibetro.enterprise.library.featureflags.di;

import mibetro.enterprise.library.featureflags.domain.FeatureFlagsRepository;
import mibetro.enterprise.library.featureflags.domain.ObserveFeatureFlagService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FeatureFlagsModule_ProvideObserveFeatureFlagUseCaseFactory implements Provider {
  private final Provider<FeatureFlagsRepository> featureFlagsRepositoryProvider;

  public FeatureFlagsModule_ProvideObserveFeatureFlagUseCaseFactory(
      Provider<FeatureFlagsRepository> featureFlagsRepositoryProvider) {
    this.featureFlagsRepositoryProvider = featureFlagsRepositoryProvider;
  }

  @Override
  public ObserveFeatureFlagService get() {
    // Every get() reads the repository provider and calls the module again; this class does no
    // caching.
    return provideObserveFeatureFlagUseCase(featureFlagsRepositoryProvider.get());
  }

  /**
   * Dagger's null check makes a null from the module throw a NullPointerException, so get() never
   * returns null.
   */
  public static ObserveFeatureFlagService provideObserveFeatureFlagUseCase(
      FeatureFlagsRepository featureFlagsRepository) {
    return Preconditions.checkNotNullFromProvides(FeatureFlagsModule.INSTANCE.provideObserveFeatureFlagUseCase(featureFlagsRepository));
  }
}
