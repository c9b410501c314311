/*
 * Defines typed argument keys and UriBuilder, which stores arguments in a caller-supplied map,
 * reads them back, and turns them plus a path into a URI query.
 */
package mibetro.enterprise.library.navigation.routing

import android.net.Uri

interface RouteArguments {

    fun <VALUE : Any, KEY : Key<VALUE>> getArgument(key: KEY): VALUE

    interface Key<VALUE> {

        val name: String

        class StringKey(override val name: String) : Key<String>
        class IntKey(override val name: String) : Key<Int>
    }

    interface Builder {

        fun <VALUE : Any, KEY : Key<VALUE>> putArgument(key: KEY, value: VALUE)
    }

    class UriBuilder(private val argumentMap: MutableMap<Key<*>, Any>, private val path: String) : RouteArguments, Builder {

        override fun <VALUE : Any, KEY : Key<VALUE>> putArgument(key: KEY, value: VALUE) {
            argumentMap[key] = value
        }

        /**
         * The cast is unchecked, so the key's type parameter is relied on to match the value
         * putArgument stored.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <VALUE : Any, KEY : Key<VALUE>> getArgument(key: KEY): VALUE = argumentMap[key] as VALUE

        /**
         * Removes any query already in the path, then appends one parameter per stored argument,
         * so the query holds exactly the map's keys.
         */
        fun build(): Uri {
            val uri = Uri.parse(path)
            val builder = uri.buildUpon()
            builder.clearQuery()
            for ((key, value) in argumentMap) {
                // Only keys already in the map are looked up, so path query parameters without a
                // stored key are dropped.
                val queryParameter = uri.getQueryParameter(key.name)
                when {
                    // A matching path value is written back into the map with the key's type; for
                    // an IntKey a non-numeric value makes toInt throw NumberFormatException.
                    queryParameter != null -> when (key) {
                        is Key.IntKey -> argumentMap[key] = queryParameter.toInt()
                        is Key.StringKey -> argumentMap[key] = queryParameter
                    }
                }

                builder.appendQueryParameter(key.name, value.toString())
            }
            return builder.build()
        }
    }
}
