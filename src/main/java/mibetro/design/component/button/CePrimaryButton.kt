/*
 * Draws a filled Material button with a single text label, styled from CeTheme: primary
 * background, onPrimary text, the theme's button shape and typography, and fixed padding. The
 * caller supplies only the click handler, the label and the enabled state.
 */
package mibetro.design.component.button

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import mibetro.design.theme.CeTheme

@Composable
fun CePrimaryButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    text: String
) {
    // Remembered so the same source survives recomposition; a fresh instance on each pass would
    // lose any press already in progress.
    val interactionSource = remember { MutableInteractionSource() }
    Button(
        modifier = modifier,
        enabled = enabled,
        interactionSource = interactionSource,
        onClick = onClick,
        elevation = ButtonDefaults.elevation(),
        shape = CeTheme.shapes.button,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = CeTheme.colors.primary,
            contentColor = CeTheme.colors.onPrimary,
            disabledBackgroundColor = CeTheme.colors.primary.copy(alpha = ContentAlpha.disabled),
            disabledContentColor = CeTheme.colors.onPrimary
        ),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 14.dp)
    ) {
        Text(
            text = text,
            style = CeTheme.typography.button
        )
    }
}
