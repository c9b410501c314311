/*
 * Describes one button by its label and an optional click callback.
 */
package mibetro.enterprise.feature.proposal.presentation.detail

data class ActionButton(val title: String, val action: (() -> Unit)?)
