/*
 * Pairs a top-bar action icon with a click handler, no-op by default.
 */
package mibetro.design.component.navigation

import mibetro.asset.CeIcon

data class BarActionButton(
    val icon: CeIcon,
    val onClick: () -> Unit = {}
)
