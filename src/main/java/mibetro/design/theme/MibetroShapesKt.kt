package mibetro.design.theme

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Readers outside any provider get default MibetroShapes; changing the provided value recomposes
 * everything below.
 */
val LocalMibetroShapes = staticCompositionLocalOf { MibetroShapes() }
