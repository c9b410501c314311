/*
 * Which decisions a proposal allows: reject alone, or reject and approve.
 */
package mibetro.enterprise.feature.proposal.domain.entity

enum class ApproveActions {
    REJECT,
    REJECT_APPROVE
}
