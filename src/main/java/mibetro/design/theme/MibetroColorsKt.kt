/*
 * Declares palette constants and builds the light and dark MibetroColors, which differ only in
 * label, secondaryLabel, background and surface. Every other slot keeps the class defaults in
 * both. LocalMibetroColors falls back to the light palette when no provider supplies one.
 */
package mibetro.design.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

internal val ActiveBlue = Color(0xFF065394)

internal val MibetroBlue = Color(0xFF4298B5)

internal val NotificationYellow = Color(0xFFFEFAE7)

internal val ConfirmGreen = Color(0xFF248A3D)

internal val MibetroGold = Color(0xFFF0B323)

internal val SecBlue = Color(0xFF065394)

private val Label = Color(0xFF000000)

private val SecondaryLabel = Color(0x993C3C3C)

private val Background = Color(0xFFE5E5E5)

private val SecondaryLabelDark = Color(0x99DCDCDC)

private val LabelDark = Color(0xFFFFFFFF)

private val BackgroundDark = Color(0xFF000000)

private val SurfaceDark = Color(0xFF121212)

fun lightMibetroColors() = MibetroColors(
    label = Label,
    secondaryLabel = SecondaryLabel,
    background = Background,
    surface = Color.White
)

fun darkMibetroColors() = MibetroColors(
    label = LabelDark,
    secondaryLabel = SecondaryLabelDark,
    background = BackgroundDark,
    surface = SurfaceDark
)

/**
 * Being static, a new provided value recomposes the whole subtree under its provider instead of
 * tracking individual reads.
 */
internal val LocalMibetroColors = staticCompositionLocalOf { lightMibetroColors() }
