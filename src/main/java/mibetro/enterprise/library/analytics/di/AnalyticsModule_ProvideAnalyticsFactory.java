/*
 * Produces the Analytics instance by taking a PendoAnalytics from the injected provider and
 * passing it to AnalyticsModule.INSTANCE. The returned object is checked for null before it is
 * handed out.
 */
package mibetro.enterprise.library.analytics.di;

import mibetro.enterprise.library.analytics.platform.Analytics;
import mibetro.enterprise.library.analytics.platform.PendoAnalytics;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_ProvideAnalyticsFactory implements Provider {
  private final Provider<PendoAnalytics> pendoAnalyticsProvider;

  public AnalyticsModule_ProvideAnalyticsFactory(Provider<PendoAnalytics> pendoAnalyticsProvider) {
    this.pendoAnalyticsProvider = pendoAnalyticsProvider;
  }

  @Override
  public Analytics get() {
    // Each get() fetches PendoAnalytics and calls the module again. Whether the same
    // PendoAnalytics object is reused is decided by pendoAnalyticsProvider.
    return provideAnalytics(pendoAnalyticsProvider.get());
  }

  /**
   * A null from the module becomes a NullPointerException via checkNotNullFromProvides.
   */
  public static Analytics provideAnalytics(PendoAnalytics pendoAnalytics) {
    return Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideAnalytics(pendoAnalytics));
  }
}
