/*
 * Holds a composable that draws the left-chevron icon, labelled "Back" for accessibility and
 * tinted with the current theme's primary color.
 */
package mibetro.design.component.navigation

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import mibetro.asset.CeIcon
import mibetro.design.theme.CeTheme

internal val CeTopBarLambda1: @Composable () -> Unit = {
    Icon(
        painter = CeIcon.ChevronLeft.painter(),
        contentDescription = "Back",
        tint = CeTheme.colors.primary
    )
}
