/*
 * Shows one Row.LabelValue as either a lone label or a label stacked above its value, depending on
 * whether the value string is empty. Callers may override both text styles and the line limit.
 */
package mibetro.enterprise.feature.proposal.ui.detail.section

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow

import mibetro.design.theme.CeTheme
import mibetro.enterprise.feature.proposal.presentation.detail.Row

@Composable
fun LabelValue(
    itemData: Row.LabelValue,
    modifier: Modifier = Modifier,
    keyStyle: TextStyle = CeTheme.typography.labelDefault,
    valueStyle: TextStyle = CeTheme.typography.bodyDefault,
    maxLines: Int = Int.MAX_VALUE
) {
    // For an empty value, only the key is drawn, in the label colour, and maxLines applies to the
    // key instead.
    if (itemData.value.isEmpty()) {
        Text(
            text = itemData.key, modifier = modifier, color = CeTheme.colors.label, overflow = TextOverflow.Ellipsis,
            maxLines = maxLines, style = keyStyle,
        )
    } else {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The key is held to one line here whatever maxLines is, so only the value can grow.
            Text(
                text = itemData.key,
                overflow = TextOverflow.Ellipsis, maxLines = 1,
                style = keyStyle,
            )
            // maxLines defaults to Int.MAX_VALUE, so the value wraps fully unless the caller sets
            // a limit. The ellipsis appears only once that limit is hit.
            Text(
                text = itemData.value,
                overflow = TextOverflow.Ellipsis,
                maxLines = maxLines,
                style = valueStyle
            )
        }
    }
}
