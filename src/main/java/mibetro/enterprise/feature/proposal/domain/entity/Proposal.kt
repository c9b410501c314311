/*
 * Describes a proposal together with its approval steps. CriticalWorkOrder is the only variant,
 * and it adds ids, status, counts and the linked work order id.
 */
package mibetro.enterprise.feature.proposal.domain.entity

sealed class Proposal {
    abstract val description: String?
    abstract val steps: List<ApprovalStep>
    abstract val warning: Warning
    /**
     * This field and description are nullable, so callers must handle them being absent.
     */
    abstract val approveActions: ApproveActions?

    data class CriticalWorkOrder(
        val id: Int,
        val status: ProposalStatus,
        val canAddApprover: Boolean,
        override val description: String?,
        override val steps: List<ApprovalStep>,
        val totalApprovers: Int,
        override val warning: Warning,
        val attachmentCount: Int,
        override val approveActions: ApproveActions?,
        val workOrderId: String
    ) : Proposal()

}
