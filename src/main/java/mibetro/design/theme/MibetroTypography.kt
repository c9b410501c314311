/*
 * Builds the theme's text styles as @Composable getters, so they can only be read during
 * composition. Each read makes a new TextStyle and takes its colour from CeTheme.colors, so text
 * follows the current colour scheme. Derived styles chain: bodyBold copies bodyDefault, and button
 * copies bodyBold.
 */
package mibetro.design.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

class MibetroTypography {

    val headline: TextStyle
        @Composable
        get() {
            return TextStyle(
                color = CeTheme.colors.label,
                fontSize = 20.sp,
                fontWeight = FontWeight.W500,
                lineHeight = 22.sp,
            )
        }

    /**
     * Sets no colour, size or weight, so merging it onto another style changes only family and
     * style.
     */
    val textAppearanceNormal: TextStyle
        @Composable
        get() {
            return TextStyle(
                fontFamily = FontFamily.SansSerif,
                fontStyle = FontStyle.Normal,
            )
        }

    val bodyDefault: TextStyle
        @Composable
        get() {
            return TextStyle(
                color = CeTheme.colors.label,
                fontSize = 17.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default,
            )
        }

    /**
     * Only style here using secondaryLabel, which shows it apart from label-coloured body text at
     * the same 15.sp as subheadline.
     */
    val labelDefault: TextStyle
        @Composable
        get() = TextStyle(
            color = CeTheme.colors.secondaryLabel,
            fontSize = 15.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily.Default,
        )

    val footnote: TextStyle
        @Composable
        get() {
            return TextStyle(
                color = CeTheme.colors.label,
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default,
            )
        }

    val bodyBold: TextStyle
        @Composable
        get() = bodyDefault.copy(
            fontWeight = FontWeight.W500,
        )

    /**
     * Color.Unspecified leaves the colour unset, so the text colour comes from where the style is
     * used, not from bodyBold's label colour.
     */
    val button: TextStyle
        @Composable
        get() = bodyBold.copy(
            color = Color.Unspecified,
        )

    /**
     * Same size as labelDefault but uses the primary label colour and a fixed 20.sp line height.
     */
    val subheadline: TextStyle
        @Composable
        get() {
            return TextStyle(
                color = CeTheme.colors.label,
                fontSize = 15.sp,
                fontWeight = FontWeight.W400,
                fontFamily = FontFamily.Default,
                lineHeight = 20.sp,
            )
        }
}
