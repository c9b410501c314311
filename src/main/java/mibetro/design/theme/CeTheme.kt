/*
 * Gives composables read access to the colors, typography and shapes provided through composition
 * locals at their point in the tree.
 */
package mibetro.design.theme

import androidx.compose.runtime.Composable

object CeTheme {

    val colors: MibetroColors @Composable get() = LocalMibetroColors.current

    val typography: MibetroTypography @Composable get() = LocalMibetroTypography.current

    val shapes: MibetroShapes @Composable get() = LocalMibetroShapes.current

}
