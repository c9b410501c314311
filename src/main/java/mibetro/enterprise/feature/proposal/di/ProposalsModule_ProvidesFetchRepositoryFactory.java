/*
 * Supplies a ProposalsRepository from ProposalsModule.INSTANCE with no inputs.
 */
package mibetro.enterprise.feature.proposal.di;

import mibetro.enterprise.feature.proposal.domain.ProposalsRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProposalsModule_ProvidesFetchRepositoryFactory implements Provider {
  @Override
  public ProposalsRepository get() {
    return providesFetchRepository();
  }

  /**
   * The detail use case factory also calls this directly, so every call asks the module again, and
   * a null result raises a NullPointerException.
   */
  public static ProposalsRepository providesFetchRepository() {
    return Preconditions.checkNotNullFromProvides(ProposalsModule.INSTANCE.providesFetchRepository());
  }
}
