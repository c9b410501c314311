/*
 * Draws one icon button whose icon is tinted with the theme's primary color.
 */
@file:JvmName("BarActionButtonKt")

package mibetro.design.component.navigation

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable

import mibetro.asset.CeIcon
import mibetro.design.theme.CeTheme

@Composable
fun CTopBarActionButton(
    icon: CeIcon,
    onClick: () -> Unit = {}
) {
    // The whole button area triggers onClick; with the default empty lambda it shows but does
    // nothing.
    IconButton(
        onClick = onClick
    ) {
        Icon(
            painter = icon.painter(),
            contentDescription = null,
            tint = CeTheme.colors.primary
        )
    }
}
