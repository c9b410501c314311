package mibetro.enterprise.feature.proposal.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController

import mibetro.design.theme.MibetroTheme
import mibetro.enterprise.feature.proposal.routing.ProposalNavigationEvent
import mibetro.enterprise.feature.proposal.routing.ProposalNavigator
import mibetro.enterprise.library.navigation.ui.CeNavHost
import mibetro.enterprise.library.navigation.ui.CeNavigationTopBar
import mibetro.enterprise.library.navigation.ui.pageComposable

/**
 * This function defines the feature and its navigation. It uses [CeNavHost] and calls [pageComposable] on every feature page.
 * On top, it wraps the navigation host in a themed scaffold with a navigation top bar.
 * */
@Composable
fun ProposalFeature(
    navigator: ProposalNavigator
) = MibetroTheme {
    // Remembered so the back stack survives recomposition. The same controller drives both the
    // host and the top bar's route.
    val controller = rememberNavController()
    // Delegated state, so the top bar recomposes whenever the destination changes. It is null
    // before the graph has a current entry, so the route falls back to an empty string.
    val currentBackStackEntry by controller.currentBackStackEntryAsState()

    Scaffold(topBar = {
        CeNavigationTopBar(
            navigator = navigator,
            title = currentBackStackEntry?.destination?.route ?: "",
        )
    }) {
        // Scaffold padding keeps page content clear of the top bar.
        CeNavHost(
            navigator = navigator,
            navController = controller,
            modifier = Modifier.padding(it)
        ) {
            pageComposable(ProposalNavigationEvent.List) {
                proposalListPage()
            }

            pageComposable(ProposalNavigationEvent.Detail()) {
                proposalDetailPage()
            }

        }
    }
}
