/*
 * Builds a FeatureFlagsAnonymousInitService by fetching a FeatureFlagsRepository from the injected
 * provider and passing it to FeatureFlagsModule.INSTANCE. The service is one of several objects
 * the module derives from that repository; the others are the user-session init and observe
 * services.
 */
package mibetro.enterprise.library.featureflags.di;

import mibetro.enterprise.library.featureflags.domain.FeatureFlagsAnonymousInitService;
import mibetro.enterprise.library.featureflags.domain.FeatureFlagsRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FeatureFlagsModule_ProvideFeatureFlagAnonymousInitUseCaseFactory implements Provider {
  private final Provider<FeatureFlagsRepository> featureFlagsRepositoryProvider;

  public FeatureFlagsModule_ProvideFeatureFlagAnonymousInitUseCaseFactory(
      Provider<FeatureFlagsRepository> featureFlagsRepositoryProvider) {
    this.featureFlagsRepositoryProvider = featureFlagsRepositoryProvider;
  }

  @Override
  public FeatureFlagsAnonymousInitService get() {
    // Every get() reads the repository provider and calls the module again, so sharing of the
    // repository is decided by that provider.
    return provideFeatureFlagAnonymousInitUseCase(featureFlagsRepositoryProvider.get());
  }

  /**
   * Dagger's checkNotNullFromProvides throws a NullPointerException if the module returns null, so
   * get() never yields null.
   */
  public static FeatureFlagsAnonymousInitService provideFeatureFlagAnonymousInitUseCase(
      FeatureFlagsRepository featureFlagsRepository) {
    return Preconditions.checkNotNullFromProvides(FeatureFlagsModule.INSTANCE.provideFeatureFlagAnonymousInitUseCase(featureFlagsRepository));
  }
}
