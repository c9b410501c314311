/*
 * Shows the proposals from ProposalsViewModel as a scrolling list of clickable rows, each showing
 * its title through ListItem. The list recomposes whenever the view model's proposals flow emits,
 * and a tap sends that proposal back to onClick.
 */
package mibetro.enterprise.feature.proposal.ui.list

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import mibetro.design.theme.CeTheme
import mibetro.enterprise.feature.proposal.presentation.list.ProposalsViewModel
import timber.log.Timber

@Composable
fun ProposalListScreen(
    viewModel: ProposalsViewModel = hiltViewModel()
) {

    // With no initial value given, collectAsState needs a StateFlow; each new list causes a
    // recomposition.
    val proposals by viewModel.proposals.collectAsState()

    Timber.d(viewModel.toString())

    // One 8 dp value serves as both the outer padding and the gap between rows.
    val padding = 8.dp
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .background(CeTheme.colors.background),
        verticalArrangement = Arrangement.spacedBy(padding)
    ) {
        // Items are added without keys, so Compose tracks them by position.
        proposals.forEach { proposal ->
            item {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { viewModel.onClick(proposal) }
                        .background(CeTheme.colors.surface)
                        .padding(8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    ListItem(proposal.title)
                }
            }
        }
    }
}

@Composable
fun ListItem(text: String, modifier: Modifier = Modifier) {
    // Colours the text with the theme's warning-notification colour; the caller's modifier sets
    // width and placement.
    Text(
        modifier = modifier,
        text = text,
        color = CeTheme.colors.onNotificationWarning,
        style = CeTheme.typography.textAppearanceNormal
    )
}
