/*
 * Renders one collapsible detail card. DetailSection remembers a collapse state and hands it to
 * Collapsible. It feeds SectionHeader an expanded flag read from that same state, and gives the
 * rows to SectionContent. SectionHeader draws the icon, the title and an arrow that animates
 * between 0° and 180°. SectionContent turns each Row variant into a SectionItem and puts inset
 * dividers between the items.
 */
package mibetro.enterprise.feature.proposal.ui.detail.section

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row as LayoutRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.unit.dp

import mibetro.asset.CeIcon
import mibetro.design.theme.CeTheme
import mibetro.enterprise.feature.proposal.presentation.detail.Row
import mibetro.enterprise.feature.proposal.presentation.detail.SectionIcon
import mibetro.enterprise.feature.proposal.ui.detail.Collapsible
import mibetro.enterprise.feature.proposal.ui.detail.CollapsibleValue
import mibetro.enterprise.feature.proposal.ui.detail.rememberCollapsableState

@Composable
fun SectionHeader(
    icon: SectionIcon,
    title: String,
    isExpanded: Boolean,
) {
    // Expand arrow points up (180°) while the section is expanded
    val collapsibleRotation =
        remember { Animatable(if (isExpanded) 180f else 0f) }

    // Keyed on isExpanded, so each toggle restarts the effect and cancels any animation still
    // running. Because remember starts at the matching angle, the first composition does not
    // animate.
    LaunchedEffect(isExpanded) {
        collapsibleRotation.animateTo(
            if (isExpanded) 180f else 0f
        )
    }
    Column(
        modifier = Modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        LayoutRow(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            LayoutRow(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = when (icon) {
                        // This when is an expression with no else branch, so it must cover every
                        // SectionIcon value. Adding a new value needs a branch here.
                        SectionIcon.STEPS -> CeIcon.ProposalApprovers.painter()
                        SectionIcon.DETAILS -> CeIcon.WoDetails.painter()
                    },
                    contentDescription = "",
                    modifier = Modifier.size(24.dp)
                )
                Spacer(Modifier.width(10.dp))
                Text(
                    title,
                    style = CeTheme.typography.bodyBold
                )
            }
            // The arrow reads collapsibleRotation.value, so it redraws on each animation frame
            // until the angle settles.
            Icon(
                Icons.Filled.ExpandMore,
                "",
                modifier = Modifier.size(24.dp).rotate(collapsibleRotation.value),
                tint = CeTheme.colors.primary
            )
        }
        // Separates the header from the content only while the content is shown.
        if (isExpanded) {
            Divider()
        }
    }
}

@Composable
fun DetailSection(icon: SectionIcon, title: String, rows: List<Row>) {
    // The one state object both drives Collapsible and supplies the header's expanded flag, so the
    // arrow and the content stay in step.
    val state = rememberCollapsableState()
    // clip comes before background so the surface colour is painted inside the 10.dp rounded
    // corners and not as a square behind them.
    val modifier = Modifier
        .clip(RoundedCornerShape(10.dp))
        .background(CeTheme.colors.surface)

    Collapsible(
        header = {
            SectionHeader(
                icon,
                title,
                state.currentValue == CollapsibleValue.Expanded
            )
        },
        content = {
            SectionContent(rows)
        },
        modifier = modifier,
        state = state
    )
}


@Composable
fun SectionContent(rows: List<Row>, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Plain and step rows pass a null action to SectionItem. Tappable rows pass row.action and
        // unwrap their inner labelValue. Any other Row type hits the empty else branch and draws
        // nothing, but it still counts toward the divider logic below.
        rows.forEachIndexed { index, row ->
            when (row) {
                is Row.LabelValue -> SectionItem(null) {
                    LabelValue(
                        row, Modifier
                            .fillMaxWidth()
                            .weight(1f),
                    )
                }

                is Row.Step -> SectionItem(null) {
                    StepRow(row)
                }

                is Row.TappableLabelValue ->  SectionItem(row.action) {
                    LabelValue(
                        row.labelValue, Modifier
                            .fillMaxWidth()
                            .weight(1f)
                    )
                }

                else -> {}
            }
            // Draws a divider after every row except the last. For example, with 3 rows lastIndex
            // is 2, so dividers follow indices 0 and 1. An empty list draws nothing at all.
            if (index < rows.lastIndex) {
                Divider(modifier = Modifier.padding(horizontal = 16.dp))
            }
        }

    }
}
