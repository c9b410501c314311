/*
 * Wires the proposal fetch path: the repository factory's result is the input to the use case
 * factory.
 */
package mibetro.enterprise.feature.proposal.di

import mibetro.enterprise.feature.proposal.data.ProposalsRepositoryMock
import mibetro.enterprise.feature.proposal.domain.FetchDetailUseCase
import mibetro.enterprise.feature.proposal.domain.ProposalsRepository

internal object ProposalsModule {

    /**
     * Each call returns a new ProposalsRepositoryMock, so fetched details are always its fixed
     * proposal.
     */
    fun providesFetchRepository(): ProposalsRepository =
        ProposalsRepositoryMock()

    fun providesFetchProposalDetailUseCase(proposalsRepository: ProposalsRepository): FetchDetailUseCase {
        return FetchDetailUseCase(proposalsRepository)
    }

}
