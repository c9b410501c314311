/*
 * Gives composables a MibetroTypography, with a new default outside providers.
 */
package mibetro.design.theme

import androidx.compose.runtime.staticCompositionLocalOf

val LocalMibetroTypography = staticCompositionLocalOf { MibetroTypography() }
