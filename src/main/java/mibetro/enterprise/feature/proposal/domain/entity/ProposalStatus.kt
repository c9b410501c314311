/*
 * States a proposal can be in. Each proposal holds exactly one.
 */
package mibetro.enterprise.feature.proposal.domain.entity

enum class ProposalStatus {
    UNKNOWN,
    DRAFT,
    PENDING,
    APPROVED,
    REJECTED,
    INSUFFICIENT
}
