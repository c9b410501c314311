/*
 * Page bodies for the proposal routes, each run with the route's arguments as receiver.
 */
package mibetro.enterprise.feature.proposal.ui

import androidx.compose.runtime.Composable
import mibetro.enterprise.feature.proposal.routing.ProposalNavigationEvent
import mibetro.enterprise.feature.proposal.ui.detail.ProposalDetailScreen
import mibetro.enterprise.feature.proposal.ui.list.ProposalListScreen
import mibetro.enterprise.library.navigation.routing.RouteArguments

internal val proposalListPage: @Composable RouteArguments.() -> Unit = {
    ProposalListScreen()
}

internal val proposalDetailPage: @Composable RouteArguments.() -> Unit = {
    val proposalId: Int = (getArgument(ProposalNavigationEvent.Detail.Companion.PROPOSAL_ID)).toInt()
    ProposalDetailScreen(
        proposalId = proposalId
    )
}
