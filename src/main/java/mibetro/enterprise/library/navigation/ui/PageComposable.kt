package mibetro.enterprise.library.navigation.ui

import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.navDeepLink
import mibetro.enterprise.library.navigation.routing.PageEvent
import mibetro.enterprise.library.navigation.routing.Route
import mibetro.enterprise.library.navigation.routing.RouteArguments

/**
 * A wrapper of [composable] which automatically set route based on the
 * given [navigationEventTemplate].
 *
 * @param navigationEventTemplate navigation event with arguments. See also [PageEvent].
 * @param content a screen composable.
 */
fun <T : PageEvent> NavGraphBuilder.pageComposable(
    navigationEventTemplate: T,
    content: @Composable RouteArguments.() -> Unit
) {
    val routeTemplate = navigationEventTemplate.route
    // The screen is registered under the template's path, and as the deep link of that path that the
    // navigator opens it by (see synchronizeNavigation).
    composable(
        route = routeTemplate.path,
        deepLinks = listOf(navDeepLink { uriPattern = NavDestination.createRoute(routeTemplate.path) })
    ) { backStackEntry ->
        val intent = backStackEntry.arguments?.getParcelable<Intent?>(
            NavController.KEY_DEEP_LINK_INTENT
        )
        // Arguments come only from the deep-link intent's URI, parsed with the template's argument
        // definitions. Without an intent or URI this is null.
        val arguments = intent?.data?.let {
            Route(it.toString(), routeTemplate.routeArguments).arguments
        }
        // Fallback when the route was not opened from a deep link.
        val noArguments = object : RouteArguments {
            // Every lookup throws IllegalStateException instead of returning null, so screens
            // opened without a deep link must not read arguments.
            override fun <VALUE : Any, KEY : RouteArguments.Key<VALUE>> getArgument(key: KEY): VALUE {
                error("No arguments available for the route '${routeTemplate.path}'")
            }
        }
        content(arguments ?: noArguments)
    }
}
