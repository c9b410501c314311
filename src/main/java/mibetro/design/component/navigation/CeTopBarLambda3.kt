/*
 * Defines a private composable showing CeTopBar with a placeholder title and two action buttons,
 * passed by spreading an array into the vararg actions parameter.
 */
package mibetro.design.component.navigation

import androidx.compose.runtime.Composable
import mibetro.asset.CeIcon

private val CeTopBarLambda3: @Composable () -> Unit = {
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
