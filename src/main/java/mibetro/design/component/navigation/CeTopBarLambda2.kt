/*
 * Defines a private composable that renders CeTopBar with a sample title and two icon action
 * buttons, spread from an array into its vararg actions.
 */
package mibetro.design.component.navigation

import androidx.compose.runtime.Composable
import mibetro.asset.CeIcon

private val CeTopBarLambda2: @Composable () -> Unit = {
    CeTopBar(
        title = "Lorem ipsum",
        actions = *arrayOf(
            BarActionButton(
                icon = CeIcon.WoDetails
            ),
            BarActionButton(
                icon = CeIcon.ChevronLeft
            )
        )
    )
}
