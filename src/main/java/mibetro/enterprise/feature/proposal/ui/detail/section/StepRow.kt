/*
 * Renders one proposal step as a vertical block: a header with the step label, the step title, and
 * an optional footnote line pairing a secondary title with its value. Whether the step is current
 * sets the header colour, shows a marker icon and makes the label and title bold.
 */
package mibetro.enterprise.feature.proposal.ui.detail.section

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import mibetro.asset.CeIcon
import mibetro.design.theme.CeTheme
import mibetro.enterprise.feature.proposal.presentation.detail.Row

@Composable
internal fun StepRow(stepRow: Row.Step) {
    // Shared by the marker icon and the label, so a current step shows both in the confirm colour;
    // other steps use the secondary label colour.
    val tintColor = if (stepRow.isCurrentStep) CeTheme.colors.confirm else CeTheme.colors.secondaryLabel
    Column(
        Modifier
            .fillMaxWidth()
            .padding(top = 10.dp, bottom = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The 12dp marker appears only for the current step, so labels of other steps start
            // flush left rather than aligned with the current one.
            if (stepRow.isCurrentStep) Icon(
                CeIcon.ProposalCurrentStep.painter(),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 7.dp)
                    .size(12.dp),
                tint = tintColor
            )
            Text(
                text = stepRow.stepLabel,
                style = if (stepRow.isCurrentStep) CeTheme.typography.bodyBold else CeTheme.typography.bodyDefault,
                color = tintColor
            )
        }

        Row(verticalAlignment = Alignment.Top) {
            Text(
                text = stepRow.title,
                style = if (stepRow.isCurrentStep) CeTheme.typography.bodyBold else CeTheme.typography.bodyDefault
            )
        }

        // Skipped only when both secondary texts are empty; if just one is set, the row still
        // renders, spacer included.
        if (stepRow.secondaryTitle != "" || stepRow.secondaryValue != "") Row(verticalAlignment = Alignment.Top) {
            Text(
                text = stepRow.secondaryTitle,
                color = CeTheme.colors.secondaryLabel,
                style = CeTheme.typography.footnote
            )
            // Keeps a 4dp gap between the secondary title and its value.
            Spacer(modifier = Modifier.width(4.dp))
            Text(text = stepRow.secondaryValue, color = CeTheme.colors.label, style = CeTheme.typography.footnote)
        }
    }
}
