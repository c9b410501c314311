/*
 * Exposes the proposal detail view model name through a Provider. Both get() and the static
 * provide() pass it through Dagger's null check, which cannot fail here because the value is a
 * literal.
 */
package mibetro.enterprise.feature.proposal.presentation.detail;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProposalDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ProposalDetailViewModel_HiltModules$KeyModule.provide());
  }
}
