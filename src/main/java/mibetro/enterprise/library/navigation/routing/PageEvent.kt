/*
 * Navigation event for a page, which builds its Route once from the path and the argument builder.
 */
package mibetro.enterprise.library.navigation.routing

open class PageEvent(
    private val path: String,
    private val routeArguments: (RouteArguments.Builder.() -> Unit) = {}
) : NavigationEvent {
    internal val route: Route = Route(path, routeArguments)
}
