/*
 * Exposes the repository's proposal detail lookup as a suspend use case keyed by id.
 */
package mibetro.enterprise.feature.proposal.domain

import mibetro.enterprise.feature.proposal.domain.entity.Proposal
import mibetro.enterprise.library.architecture.domain.SuspendInputUseCase
import mibetro.enterprise.library.result.domain.entity.CallResult

class FetchDetailUseCase(
    private val proposalsRepository: ProposalsRepository
) : SuspendInputUseCase<Int, CallResult<Proposal, Any>> {

    /**
     * Forwards the id and returns the repository's CallResult unchanged.
     */
    override suspend operator fun invoke(input: Int): CallResult<Proposal, Any> =
        proposalsRepository.fetchProposalDetail(input)
}
