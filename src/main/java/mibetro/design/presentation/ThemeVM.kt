package mibetro.design.presentation

import kotlinx.coroutines.flow.StateFlow

/**
 * Read-only theme state contract that MibetroThemeVM implements and updates.
 */
interface ThemeVM {

    val state: StateFlow<ThemeState>

}
