/*
 * Draws one row of a detail section: a padded box at least 60 dp tall that lays out caller content
 * in a horizontal row. When a click handler is given, the whole box becomes tappable and a faded
 * chevron is added at the row's end.
 */
package mibetro.enterprise.feature.proposal.ui.detail.section

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import mibetro.design.theme.CeTheme

@Composable
fun SectionItem(
    onClick: (() -> Unit)?,
    child: @Composable RowScope.() -> Unit
) {
    // A null handler both turns off the click modifier and hides the chevron, so a row only looks
    // tappable when it responds.
    val clickable = onClick != null
    // The click is applied before the padding, so the touch area includes the padded margin.
    Box(modifier = Modifier.heightIn(min = 60.dp)
        .clickable(enabled = clickable) { onClick?.invoke() }
        .padding(horizontal = 16.dp, vertical = 10.dp), contentAlignment = Alignment.Center) {
        // SpaceBetween pushes the chevron to the far end, away from the child content.
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            child()
            if (clickable) {
                Icon(
                    imageVector = Icons.Filled.ChevronRight,
                    contentDescription = "",
                    modifier = Modifier.size(24.dp),
                    tint = CeTheme.colors.secondary.copy(alpha = 0.3f)
                )
            }
        }
    }
}
