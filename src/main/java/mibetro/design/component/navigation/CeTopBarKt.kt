/*
 * Builds a themed top app bar with a headline title, a back arrow that calls onBack, and each
 * BarActionButton drawn through CTopBarActionButton.
 */
@file:JvmName("CeTopBarKt")

package mibetro.design.component.navigation

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable

import mibetro.design.theme.CeTheme

/**
 * Because onBack follows the vararg, callers can pass it only by name or as a trailing lambda.
 */
@Composable
fun CeTopBar(
    title: String,
    vararg actions: BarActionButton,
    onBack: () -> Unit = {}
) {
    // Actions appear in the order passed, and with none the actions slot stays empty.
    TopAppBar(
        title = {
            Text(
                title,
                style = CeTheme.typography.headline
            )
        },
        navigationIcon = {
            IconButton(onClick = onBack) {
                // The back arrow is always drawn, so the default empty onBack leaves it visible
                // but inert.
                Icon(
                    Icons.Default.ArrowBack,
                    null
                )
            }
        },
        actions = {
            actions.forEach { button ->
                CTopBarActionButton(button.icon, button.onClick)
            }
        },
        backgroundColor = CeTheme.colors.surface,
        contentColor = CeTheme.colors.label
    )
}
