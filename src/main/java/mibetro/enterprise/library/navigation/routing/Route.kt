/*
 * Runs the argument lambda on a builder backed by its own map, then builds the URI that toString
 * returns; arguments reads from that same map.
 */
package mibetro.enterprise.library.navigation.routing

import android.net.Uri

class Route(val path: String, val routeArguments: RouteArguments.Builder.() -> Unit) {

    private val argumentMap = mutableMapOf<RouteArguments.Key<*>, Any>()
    private val builder = RouteArguments.UriBuilder(argumentMap, path)
    val arguments: RouteArguments = builder
    private val uri: Uri

    init {
        builder.routeArguments()
        uri = builder.build()
    }

    override fun toString() = uri.toString()
}
