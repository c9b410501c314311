/*
 * Three screen phases: loading before data arrives, loaded with a detail, or failed.
 */
package mibetro.enterprise.feature.proposal.presentation.detail

sealed class ProposalDetailState {
    object InitialLoading : ProposalDetailState()
    data class Loaded(val proposalDetail: ProposalDetail) : ProposalDetailState()
    object Error : ProposalDetailState()
}
