/*
 * Holds whether dark theme is on; MibetroThemeVM replaces it through copy on every emitted value.
 */
package mibetro.design.presentation

data class ThemeState(
    val darkThemeEnabled: Boolean
)
