/*
 * Builds a FeatureFlagsUserSessionInitService by taking a FeatureFlagsRepository from the injected
 * provider and handing it to FeatureFlagsModule.INSTANCE.
 */
package mibetro.enterprise.library.featureflags.di;

import mibetro.enterprise.library.featureflags.domain.FeatureFlagsRepository;
import mibetro.enterprise.library.featureflags.domain.FeatureFlagsUserSessionInitService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FeatureFlagsModule_ProvideFeatureFlagInitUseCaseFactory implements Provider {
  private final Provider<FeatureFlagsRepository> featureFlagsRepositoryProvider;

  public FeatureFlagsModule_ProvideFeatureFlagInitUseCaseFactory(
      Provider<FeatureFlagsRepository> featureFlagsRepositoryProvider) {
    this.featureFlagsRepositoryProvider = featureFlagsRepositoryProvider;
  }

  @Override
  public FeatureFlagsUserSessionInitService get() {
    // There is no caching in this class: each call fetches the repository and asks the module
    // again.
    return provideFeatureFlagInitUseCase(featureFlagsRepositoryProvider.get());
  }

  /**
   * A null from the module turns into a NullPointerException rather than a null return.
   */
  public static FeatureFlagsUserSessionInitService provideFeatureFlagInitUseCase(
      FeatureFlagsRepository featureFlagsRepository) {
    return Preconditions.checkNotNullFromProvides(FeatureFlagsModule.INSTANCE.provideFeatureFlagInitUseCase(featureFlagsRepository));
  }
}
