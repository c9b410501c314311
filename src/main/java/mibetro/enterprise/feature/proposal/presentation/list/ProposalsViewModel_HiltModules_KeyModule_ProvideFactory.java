/*
 * Exposes the proposals list view model name through a Provider. Both get() and the static
 * provide() pass it through Dagger's null check, which cannot fail here because the value is a
 * literal.
 */
package mibetro.enterprise.feature.proposal.presentation.list;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProposalsViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ProposalsViewModel_HiltModules$KeyModule.provide());
  }
}
