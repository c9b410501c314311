/*
 * Supplies proposal details with no lookup at all: every call returns a successful result wrapping
 * one fixed critical work order, whatever id is passed.
 */
package mibetro.enterprise.feature.proposal.data

import mibetro.enterprise.feature.proposal.domain.ProposalsRepository
import mibetro.enterprise.feature.proposal.domain.entity.ApprovalStep
import mibetro.enterprise.feature.proposal.domain.entity.ApproveActions
import mibetro.enterprise.feature.proposal.domain.entity.Proposal
import mibetro.enterprise.feature.proposal.domain.entity.ProposalStatus
import mibetro.enterprise.feature.proposal.domain.entity.Warning
import mibetro.enterprise.library.result.domain.entity.CallResult

/**
 * Each call builds a new Proposal with five steps, one of each ApprovalStep subtype, numbered 0 to
 * 4 in order to match totalApprovers = 5. Its warning is CURRENT_APPROVER and it offers both
 * reject and approve.
 */
internal class ProposalsRepositoryMock : ProposalsRepository {

    /**
     * The id argument is never read, so the result always has id 0 and workOrderId "1". Callers
     * cannot tell results for different ids apart.
     */
    override fun fetchProposalDetail(id: Int): CallResult<Proposal, Any> = CallResult.Success(

        Proposal.CriticalWorkOrder(
            id = 0,
            status = ProposalStatus.PENDING,
            canAddApprover = true,
            description = "description",
            steps = listOf(
                ApprovalStep.Requestor(name = "John Requestor", userId = 1, number = 0),
                ApprovalStep.Approved(name = "John Did Requestor", userId = 2, number = 1),
                ApprovalStep.Skipped(name = "John Requestorn't", userId = 3, number = 2),
                ApprovalStep.Current(name = "John Is Requestor", userId = 4, number = 3),
                ApprovalStep.Future(name = "John Will Requestor", userId = 5, number = 4),
            ),
            totalApprovers = 5,
            warning = Warning.CURRENT_APPROVER,
            attachmentCount = 3,
            approveActions = ApproveActions.REJECT_APPROVE,
            workOrderId = "1"
        )
    )
}
