/*
 * Fills the fragment's _analytics field. create wraps a Provider of Analytics, and each
 * injectMembers call gets an instance from the provider and assigns it through the static
 * inject_analytics. That method writes the protected field directly, which works because both
 * classes are in the same package.
 */
package com.mibetro.corrigonet.ui.mywork;

import mibetro.enterprise.library.analytics.platform.Analytics;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class EditDashboardWidgetsFragment_MembersInjector implements MembersInjector<EditDashboardWidgetsFragment> {
  private final Provider<Analytics> _analyticsProvider;

  public EditDashboardWidgetsFragment_MembersInjector(Provider<Analytics> _analyticsProvider) {
    this._analyticsProvider = _analyticsProvider;
  }

  public static MembersInjector<EditDashboardWidgetsFragment> create(
      Provider<Analytics> _analyticsProvider) {
    return new EditDashboardWidgetsFragment_MembersInjector(_analyticsProvider);
  }

  @Override
  public void injectMembers(EditDashboardWidgetsFragment instance) {
    // Asks the provider on every injection, so whether instances are shared depends on how
    // Analytics is bound.
    inject_analytics(instance, _analyticsProvider.get());
  }

  @InjectedFieldSignature("com.mibetro.corrigonet.ui.mywork.EditDashboardWidgetsFragment._analytics")
  public static void inject_analytics(EditDashboardWidgetsFragment instance,
      Analytics _analytics) {
    instance._analytics = _analytics;
  }
}
