/*
 * Builds the FeatureFlagsRepository from a FeatureFlagProvider and a CoroutineScope, each read
 * from an injected provider, with FeatureFlagsModule.INSTANCE doing the construction. The
 * repository this yields is the input that the anonymous init, user-session init and observe
 * service factories ask for.
 */
package mibetro.enterprise.library.featureflags.di;

import mibetro.enterprise.library.featureflags.data.FeatureFlagProvider;
import mibetro.enterprise.library.featureflags.domain.FeatureFlagsRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class FeatureFlagsModule_ProvideFeatureFlagsRepositoryFactory implements Provider {
  /**
   * Despite its name, this field holds a Provider of FeatureFlagProvider, not a
   * FeatureFlagProvider itself.
   */
  private final Provider<FeatureFlagProvider> featureFlagProvider;

  private final Provider<CoroutineScope> coroutineScopeProvider;

  public FeatureFlagsModule_ProvideFeatureFlagsRepositoryFactory(
      Provider<FeatureFlagProvider> featureFlagProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    this.featureFlagProvider = featureFlagProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
  }

  @Override
  public FeatureFlagsRepository get() {
    // featureFlagProvider is read before coroutineScopeProvider. This class keeps no result, so
    // repeated calls build through the module each time.
    return provideFeatureFlagsRepository(featureFlagProvider.get(), coroutineScopeProvider.get());
  }

  /**
   * A null from the module raises a NullPointerException instead of being returned.
   */
  public static FeatureFlagsRepository provideFeatureFlagsRepository(
      FeatureFlagProvider featureFlagProvider, CoroutineScope coroutineScope) {
    return Preconditions.checkNotNullFromProvides(FeatureFlagsModule.INSTANCE.provideFeatureFlagsRepository(featureFlagProvider, coroutineScope));
  }
}
