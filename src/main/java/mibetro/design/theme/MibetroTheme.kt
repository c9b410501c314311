/*
 * Picks light or dark Mibetro colors from the ViewModel's state and the system setting. It then
 * exposes the colors, typography and shapes through composition locals, and copies them into a
 * MaterialTheme so that Material components use the same palette.
 */
package mibetro.design.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Shapes
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import mibetro.design.presentation.MibetroThemeVM
import mibetro.design.presentation.ThemeVM

/**
 * Provides the Mibetro colors, typography and shapes (read through CeTheme) and a matching
 * MaterialTheme. Dark colors are used when the dark theme flag is on and the system is in dark mode.
 */
@Composable
fun MibetroTheme(
    themeVM: ThemeVM = hiltViewModel<MibetroThemeVM>(),
    content: @Composable () -> Unit
) {
    // collectAsState recomposes the theme whenever the ViewModel emits a new state.
    val state by themeVM.state.collectAsState()
    // Both conditions must hold: with darkThemeEnabled true but the system in light mode, dark is
    // false and light colors are used.
    val dark = state.darkThemeEnabled && isSystemInDarkTheme()
    val colors = if (dark) darkMibetroColors() else lightMibetroColors()
    val shapes = MibetroShapes()
    // darkColors and lightColors also differ in the isLight flag; label fills both onBackground
    // and onSurface.
    val materialColors = if (dark) {
        darkColors(
            primary = colors.primary, secondary = colors.secondary, onPrimary = colors.onPrimary,
            onSecondary = colors.onSecondary, background = colors.background, surface = colors.surface,
            onBackground = colors.label, onSurface = colors.label
        )
    } else {
        lightColors(
            primary = colors.primary, secondary = colors.secondary, onPrimary = colors.onPrimary,
            onSecondary = colors.onSecondary, background = colors.background, surface = colors.surface,
            onBackground = colors.label, onSurface = colors.label
        )
    }
    // The locals wrap MaterialTheme, so content reads the Mibetro values and the Material ones
    // built from the same palette.
    CompositionLocalProvider(
        LocalMibetroColors provides colors,
        LocalMibetroTypography provides MibetroTypography(),
        LocalMibetroShapes provides shapes,
    ) {
        // Only small, medium and large are carried into the Material Shapes.
        MaterialTheme(
            colors = materialColors,
            shapes = Shapes(small = shapes.small, medium = shapes.medium, large = shapes.large),
            content = content
        )
    }
}
