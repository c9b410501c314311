/*
 * Supplies a ProposalNavigator from ProposalsActivityScopedModule.INSTANCE. It needs no inputs,
 * and it applies Dagger's null check before returning the navigator.
 */
package mibetro.enterprise.feature.proposal.di;

import mibetro.enterprise.feature.proposal.routing.ProposalNavigator;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProposalsActivityScopedModule_ProvideNavigatorFactory implements Provider {
  @Override
  public ProposalNavigator get() {
    return provideNavigator();
  }

  /**
   * There is no caching here: every call asks the module again, and a null result throws a
   * NullPointerException.
   */
  public static ProposalNavigator provideNavigator() {
    return Preconditions.checkNotNullFromProvides(ProposalsActivityScopedModule.INSTANCE.provideNavigator());
  }
}
