/*
 * Produces an AnalyticsInit from a PendoAnalytics supplied by the injected provider, with
 * AnalyticsModule.INSTANCE doing the construction. This mirrors the Analytics factory, because
 * both take their input from a PendoAnalytics provider.
 */
package mibetro.enterprise.library.analytics.di;

import mibetro.enterprise.library.analytics.platform.AnalyticsInit;
import mibetro.enterprise.library.analytics.platform.PendoAnalytics;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_ProvideInitAnalyticsFactory implements Provider {
  private final Provider<PendoAnalytics> pendoAnalyticsProvider;

  public AnalyticsModule_ProvideInitAnalyticsFactory(
      Provider<PendoAnalytics> pendoAnalyticsProvider) {
    this.pendoAnalyticsProvider = pendoAnalyticsProvider;
  }

  @Override
  public AnalyticsInit get() {
    // Each get() calls the provider and the module again; this class holds only the provider.
    return provideInitAnalytics(pendoAnalyticsProvider.get());
  }

  /**
   * A null from the module becomes a NullPointerException instead of being returned.
   */
  public static AnalyticsInit provideInitAnalytics(PendoAnalytics pendoAnalytics) {
    return Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideInitAnalytics(pendoAnalytics));
  }
}
