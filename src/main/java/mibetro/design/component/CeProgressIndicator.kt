/*
 * Shows an indeterminate circular spinner inside a box that fills the space given to it. The
 * spinner is centred by default, or placed by contentAlignment, and is drawn in the theme's
 * primary colour unless a colour is passed.
 */
package mibetro.design.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ProgressIndicatorDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import mibetro.design.theme.CeTheme

@Composable
fun CeProgressIndicator(
    modifier: Modifier = Modifier,
    contentAlignment: Alignment = Alignment.Center,
    color: Color = CeTheme.colors.primary,
    strokeWidth: Dp = ProgressIndicatorDefaults.StrokeWidth
) {
    // fillMaxSize is chained onto the caller's modifier, so alignment works against the whole
    // available space rather than the spinner's own size.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = contentAlignment) {
        CircularProgressIndicator(color = color, strokeWidth = strokeWidth)
    }
}
