/*
 * Fills the navigator field of a ProposalListActivity from a provider. injectMembers asks the
 * provider for a value on every call and passes it to the static injectNavigator. injectNavigator
 * writes the field directly, so that field must stay non-private and visible from this package.
 */
package com.mibetro.common.ui.activities;

import mibetro.enterprise.feature.proposal.routing.ProposalNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ProposalListActivity_MembersInjector implements MembersInjector<ProposalListActivity> {
  private final Provider<ProposalNavigator> navigatorProvider;

  public ProposalListActivity_MembersInjector(Provider<ProposalNavigator> navigatorProvider) {
    this.navigatorProvider = navigatorProvider;
  }

  public static MembersInjector<ProposalListActivity> create(
      Provider<ProposalNavigator> navigatorProvider) {
    return new ProposalListActivity_MembersInjector(navigatorProvider);
  }

  @Override
  public void injectMembers(ProposalListActivity instance) {
    injectNavigator(instance, navigatorProvider.get());
  }

  public static void injectNavigator(ProposalListActivity instance, ProposalNavigator navigator) {
    instance.navigator = navigator;
  }
}
