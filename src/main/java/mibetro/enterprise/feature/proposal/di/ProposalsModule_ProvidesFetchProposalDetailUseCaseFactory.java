/*
 * Builds a FetchDetailUseCase by handing a ProposalsRepository to ProposalsModule.INSTANCE. The
 * use case is returned only after Dagger's null check.
 */
package mibetro.enterprise.feature.proposal.di;

import mibetro.enterprise.feature.proposal.domain.FetchDetailUseCase;
import mibetro.enterprise.feature.proposal.domain.ProposalsRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProposalsModule_ProvidesFetchProposalDetailUseCaseFactory implements Provider {
  @Override
  public FetchDetailUseCase get() {
    // The repository comes from a direct static call rather than an injected provider. Each get()
    // therefore asks ProposalsModule for a repository afresh instead of going through any shared
    // binding.
    return providesFetchProposalDetailUseCase(ProposalsModule_ProvidesFetchRepositoryFactory.providesFetchRepository());
  }

  /**
   * Callers that already hold a repository can skip get(). A null result from the module makes
   * this method throw a NullPointerException.
   */
  public static FetchDetailUseCase providesFetchProposalDetailUseCase(
      ProposalsRepository repository) {
    return Preconditions.checkNotNullFromProvides(ProposalsModule.INSTANCE.providesFetchProposalDetailUseCase(repository));
  }
}
