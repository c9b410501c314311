/*
 * Defines how one proposal's details are fetched by id, wrapped in a CallResult.
 */
package mibetro.enterprise.feature.proposal.domain

import mibetro.enterprise.feature.proposal.domain.entity.Proposal
import mibetro.enterprise.library.result.domain.entity.CallResult

interface ProposalsRepository {
    fun fetchProposalDetail(id: Int): CallResult<Proposal, Any>
}
