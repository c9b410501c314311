/*
 * The two values CollapsibleState.toggle flips between on each header click.
 */
package mibetro.enterprise.feature.proposal.ui.detail

enum class CollapsibleValue {
	Expanded,
	Collapsed
}
