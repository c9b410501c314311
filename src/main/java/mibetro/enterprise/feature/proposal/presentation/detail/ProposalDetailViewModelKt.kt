/*
 * Converts a domain Proposal into the ProposalDetail the screen renders. It builds a warning text,
 * a details section and a steps section, plus buttons picked from the approval actions.
 */
@file:JvmName("ProposalDetailViewModelKt")

package mibetro.enterprise.feature.proposal.presentation.detail

import mibetro.enterprise.feature.proposal.domain.entity.ApprovalStep
import mibetro.enterprise.feature.proposal.domain.entity.ApproveActions
import mibetro.enterprise.feature.proposal.domain.entity.Proposal
import mibetro.enterprise.feature.proposal.domain.entity.Warning

fun Proposal.mapToProposalDetail(): ProposalDetail {
    // This when has no else, so a new Warning value fails compilation until it is mapped here, and
    // the result is never null.
    val warningMessage = when (this.warning) {
        Warning.APPROVER_LIST_INVALID -> "Approver list invalid"
        Warning.CURRENT_APPROVER -> "Current approver error"
    }
    // A null description shows as an empty value rather than failing.
    val sections = listOf(
        Section(
            SectionIcon.DETAILS,
            "Details",
            "", // Optional appended string to title
            listOf(
                Row.LabelValue("Description", description ?: "")
            )
        ),
        Section(
            SectionIcon.STEPS,
            "Details",
            "", // Optional appended string to title
            steps.map {
                // Builds one row per step, in step order, and flags only the ApprovalStep.Current
                // step as current; step number 2 gives the label "Step - 2".
                Row.Step(
                    "Step - ${it.number}",
                    it is ApprovalStep.Current,
                    it.name,
                    "title",
                    "value"
                )
            }
        ),

        )

    // No buttons when there are no approve actions
    val buttons = when (approveActions) {
        ApproveActions.REJECT -> listOf(
            ActionButton("Reject", { }))
        // Approve is listed before Reject, and any other action value falls to the else branch and
        // yields no buttons.
        ApproveActions.REJECT_APPROVE -> listOf(
            ActionButton("Approve", { }),
            ActionButton("Reject", { })
        )
        else -> emptyList<ActionButton>()
    }

    return ProposalDetail(
        warningMessage,
        sections,
        buttons
    )
}
