/*
 * Creates the FeatureFlagProvider, which sits at the base of the feature flag chain. It reads a
 * Context, an AppBuildConfig, DeviceInformation and a CoroutineScope from four injected providers
 * and passes them to FeatureFlagsModule.INSTANCE. The repository factory in this package takes the
 * resulting FeatureFlagProvider, and the service factories are in turn built on that repository.
 */
package mibetro.enterprise.library.featureflags.di;

import android.content.Context;

import mibetro.enterprise.library.config.platform.AppBuildConfig;
import mibetro.enterprise.library.config.platform.DeviceInformation;
import mibetro.enterprise.library.featureflags.data.FeatureFlagProvider;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class FeatureFlagsModule_ProvideFeatureFlagProviderFactory implements Provider {
  private final Provider<Context> contextProvider;

  private final Provider<AppBuildConfig> buildConfigProvider;

  private final Provider<DeviceInformation> deviceInformationProvider;

  /**
   * The CoroutineScope type is also an input of the repository factory, but each factory reads it
   * through its own provider field.
   */
  private final Provider<CoroutineScope> coroutineScopeProvider;

  public FeatureFlagsModule_ProvideFeatureFlagProviderFactory(Provider<Context> contextProvider,
      Provider<AppBuildConfig> buildConfigProvider,
      Provider<DeviceInformation> deviceInformationProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    this.contextProvider = contextProvider;
    this.buildConfigProvider = buildConfigProvider;
    this.deviceInformationProvider = deviceInformationProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
  }

  @Override
  public FeatureFlagProvider get() {
    // The four providers are read in argument order, left to right: context, build config, device
    // information and coroutine scope. Each get() reads them all again and calls the module again.
    return provideFeatureFlagProvider(contextProvider.get(), buildConfigProvider.get(), deviceInformationProvider.get(), coroutineScopeProvider.get());
  }

  /**
   * Static form for callers that already hold the four inputs. If the module returns null,
   * checkNotNullFromProvides throws a NullPointerException.
   */
  public static FeatureFlagProvider provideFeatureFlagProvider(Context context,
      AppBuildConfig buildConfig, DeviceInformation deviceInformation,
      CoroutineScope coroutineScope) {
    return Preconditions.checkNotNullFromProvides(FeatureFlagsModule.INSTANCE.provideFeatureFlagProvider(context, buildConfig, deviceInformation, coroutineScope));
  }
}
