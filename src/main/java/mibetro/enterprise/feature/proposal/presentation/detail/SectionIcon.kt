/*
 * Icons a section header can show: steps or details.
 */
package mibetro.enterprise.feature.proposal.presentation.detail

enum class SectionIcon {
    STEPS,
    DETAILS
}
