/*
 * Creates a PendoAnalytics from an Android Context and an AppBuildConfig, both obtained through
 * injected providers. AnalyticsModule.INSTANCE does the construction, and the Analytics and
 * AnalyticsInit factories take the resulting PendoAnalytics as their input.
 */
package mibetro.enterprise.library.analytics.di;

import android.content.Context;

import mibetro.enterprise.library.analytics.platform.PendoAnalytics;
import mibetro.enterprise.library.config.platform.AppBuildConfig;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_ProvidePendoAnalyticsFactory implements Provider {
  private final Provider<Context> contextProvider;

  private final Provider<AppBuildConfig> buildConfigProvider;

  public AnalyticsModule_ProvidePendoAnalyticsFactory(Provider<Context> contextProvider,
      Provider<AppBuildConfig> buildConfigProvider) {
    this.contextProvider = contextProvider;
    this.buildConfigProvider = buildConfigProvider;
  }

  @Override
  public PendoAnalytics get() {
    // Java evaluates the arguments left to right, so contextProvider is read before
    // buildConfigProvider on every call. Nothing is cached between calls.
    return providePendoAnalytics(contextProvider.get(), buildConfigProvider.get());
  }

  /**
   * Static form for callers that already hold both inputs. A null result throws a
   * NullPointerException.
   */
  public static PendoAnalytics providePendoAnalytics(Context context, AppBuildConfig buildConfig) {
    return Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.providePendoAnalytics(context, buildConfig));
  }
}
