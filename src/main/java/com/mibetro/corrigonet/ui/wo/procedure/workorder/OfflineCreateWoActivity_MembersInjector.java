/*
 * Member injector for OfflineCreateWoActivity that writes one field, analytics, from a provider.
 * injectMembers asks the provider for a value on each call and passes it to the static
 * injectAnalytics, which can also be called directly.
 */
package com.mibetro.corrigonet.ui.wo.procedure.workorder;

import mibetro.enterprise.library.analytics.platform.Analytics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OfflineCreateWoActivity_MembersInjector implements MembersInjector<OfflineCreateWoActivity> {
    private final Provider<Analytics> analyticsProvider;

    public OfflineCreateWoActivity_MembersInjector(Provider<Analytics> provider) {
        this.analyticsProvider = provider;
    }

    public static MembersInjector<OfflineCreateWoActivity> create(Provider<Analytics> provider) {
        return new OfflineCreateWoActivity_MembersInjector(provider);
    }

    @Override
    public void injectMembers(OfflineCreateWoActivity offlineCreateWoActivity) {
        injectAnalytics(offlineCreateWoActivity, this.analyticsProvider.get());
    }

    public static void injectAnalytics(OfflineCreateWoActivity offlineCreateWoActivity, Analytics analytics) {
        // Plain field write, so the analytics field must stay accessible from this package.
        offlineCreateWoActivity.analytics = analytics;
    }
}
