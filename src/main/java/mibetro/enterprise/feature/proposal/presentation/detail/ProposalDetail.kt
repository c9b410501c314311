/*
 * Screen model holding optional warning text, content sections and action buttons.
 */
package mibetro.enterprise.feature.proposal.presentation.detail

data class ProposalDetail(
    val warningMessage: String?,
    val sections: List<Section>,
    val buttons: List<ActionButton>
)
