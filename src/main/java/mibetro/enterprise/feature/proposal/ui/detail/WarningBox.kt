/*
 * Draws a warning message inside a rounded, bordered, tinted box, with a warning icon to the left
 * of the text. All colours come from CeTheme. The same warning colour draws the border and tints
 * the icon, while a separate background colour fills the box.
 */
package mibetro.enterprise.feature.proposal.ui.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import mibetro.design.theme.CeTheme

@Composable
internal fun WarningBox(
    text: String,
    modifier: Modifier = Modifier
) {
    // remember keeps one shape across recompositions. Border and background share it, so the fill
    // follows the same rounded outline.
    val shape = remember { RoundedCornerShape(10.dp) }
    // Padding comes after border and background, so the 8dp inset sits inside the drawn outline.
    // The caller's modifier is applied before all three.
    Box(
        modifier = modifier
            .border(1.dp, CeTheme.colors.onNotificationWarning, shape)
            .background(CeTheme.colors.notificationWarningBackground, shape)
            .padding(8.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // With a null contentDescription, screen readers skip the icon, so the warning is
            // conveyed only by the text.
            Icon(
                imageVector = Icons.Default.Warning,
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 10.dp)
                    .size(20.dp),
                tint = CeTheme.colors.onNotificationWarning
            )
            // No maxLines is set, so long messages wrap and the box grows in height.
            Text(text = text, style = CeTheme.typography.textAppearanceNormal)
        }
    }
}
