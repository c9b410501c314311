/*
 * Builds a Compose NavHost that starts on a blank placeholder destination and then adds the
 * caller's graph, while keeping the given navigator synchronized with the nav controller.
 */
package mibetro.enterprise.library.navigation.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import mibetro.enterprise.library.navigation.routing.Navigator

/**
 * Wrapper of the [NavHost] to add [pageComposable] integration.
 *
 * @see [SynchronizeNavigation]
 * @see [pageComposable]
 */
@Composable
fun <T : Navigator<*>> CeNavHost(
    navigator: T,
    navController: NavHostController,
    modifier: Modifier = Modifier,
    builder: NavGraphBuilder.() -> Unit
) {
    SynchronizeNavigation(navigator, navController)

    NavHost(
        navController = navController,
        startDestination = Empty,
        modifier = modifier
    ) {
        // NavHost needs its start destination to be in the graph, so the placeholder route is
        // registered before the caller's destinations.
        composable(route = Empty) {
            // Placeholder start destination without content.
        }
        builder()
    }
}

private const val Empty = "empty"
