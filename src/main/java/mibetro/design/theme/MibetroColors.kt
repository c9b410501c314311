/*
 * Defines the app palette as an immutable data class. Label, secondaryLabel, background and
 * surface have no defaults and must always be passed. The other slots default to shared constants,
 * and onSecondary defaults to whatever onPrimary is given.
 */
package mibetro.design.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

@Immutable
data class MibetroColors(
    val primary: Color = ActiveBlue,
    val secondary: Color = SecBlue,
    val tertiary: Color = MibetroBlue,
    val onPrimary: Color = Color.White,
    val onSecondary: Color = onPrimary,
    val label: Color,
    val secondaryLabel: Color,
    val background: Color,
    val surface: Color,
    val onNotificationWarning: Color = MibetroGold,
    val confirm: Color = ConfirmGreen,
    val notificationWarningBackground: Color = NotificationYellow
)
