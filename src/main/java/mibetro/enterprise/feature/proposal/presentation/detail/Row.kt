/*
 * Row kinds a section can hold: plain label-value pairs, approval steps, and label-value pairs
 * that run an action when tapped.
 */
package mibetro.enterprise.feature.proposal.presentation.detail

sealed class Row {
    data class LabelValue(
        val key: String,
        val value: String
    ): Row()

    data class Step(
        val stepLabel: String,
        val isCurrentStep: Boolean,
        val title: String,
        val secondaryTitle: String,
        val secondaryValue: String,
    ): Row()

    data class TappableLabelValue(
        val labelValue: LabelValue,
        val action: () -> Unit
    ): Row()
}
