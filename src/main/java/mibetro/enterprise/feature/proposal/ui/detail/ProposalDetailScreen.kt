/*
 * Shows one proposal's details, driven by the view model's screen state. ProposalDetailScreen
 * collects that state, asks the view model to load the given id, and chooses between a centered
 * spinner and the loaded content. LoadedProposalDetail draws a scrolling list: an optional
 * warning, one entry per section, then a row of buttons whose clicks are reported by button title.
 */
package mibetro.enterprise.feature.proposal.ui.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import mibetro.design.theme.CeTheme
import mibetro.design.theme.MibetroTheme
import mibetro.enterprise.feature.proposal.presentation.detail.ProposalDetail
import mibetro.enterprise.feature.proposal.presentation.detail.ProposalDetailState
import mibetro.enterprise.feature.proposal.presentation.detail.ProposalDetailViewModel
import mibetro.enterprise.feature.proposal.ui.detail.section.DetailSection

@Composable
fun ProposalDetailScreen(
    proposalId: Int,
    viewModel: ProposalDetailViewModel = hiltViewModel(),
) = MibetroTheme {

    // collectAsState recomposes this screen whenever screenState emits, and the when below reads
    // the current value.
    val state = viewModel.screenState.collectAsState()

    // Keyed on proposalId, so load runs on first composition and again only when the id changes,
    // not on every recomposition.
    LaunchedEffect(proposalId) {
        viewModel.load(proposalId)
    }

    // Binding s lets the Loaded branch read proposalDetail through the smart cast.
    when (val s = state.value) {
        ProposalDetailState.Error -> TODO()
        ProposalDetailState.InitialLoading -> {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(CeTheme.colors.background),
                contentAlignment = Alignment.Center
            ) {
                // Shown for the whole InitialLoading state, over the theme background.
                CircularProgressIndicator(Modifier.size(56.dp))
            }
        }

        is ProposalDetailState.Loaded -> Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(proposalId.toString())
            // Every button in the loaded view calls viewModel.buttonClicked() with no argument.
            LoadedProposalDetail(
                proposal = s.proposalDetail,
                onButtonClicked = { viewModel.buttonClicked() }
            )
        }
    }
}

/**
 * The default no-op lets callers omit the handler; it receives the clicked button's title as its
 * id.
 */
@Composable
fun LoadedProposalDetail(
    proposal: ProposalDetail,
    onButtonClicked: (buttonId: String) -> Unit = {},
) = Box(
    modifier = Modifier
        .fillMaxSize()
        .background(CeTheme.colors.background),
    contentAlignment = Alignment.TopStart
) {

    LazyColumn(
        Modifier
            .fillMaxWidth()
            .background(CeTheme.colors.background)
            .padding(16.dp)
    ) {
        // The warning item is added only when warningMessage is non-null, so without it the list
        // starts directly with the sections.
        proposal.warningMessage?.let {
            item {
                WarningBox(
                    text = it,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 16.dp)
                )
            }
        }

        // Each section becomes one lazy item followed by an 8dp spacer, so the last section also
        // gets the gap before the buttons.
        items(proposal.sections.size) { index ->
            proposal.sections[index].let {
                DetailSection(it.icon, it.title, it.rows)
                Spacer(Modifier.height(8.dp))
            }
        }

        // All buttons share this single final item, so they scroll with the content.
        item {

            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {

                proposal.buttons.forEach {
                    // The title doubles as the id, so two buttons with the same title pass the
                    // same value to the callback.
                    Button(onClick = { onButtonClicked(it.title) }) {
                        Text(it.title)
                    }
                }
            }
        }
    }
}
