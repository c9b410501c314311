/*
 * Declares a suspend poll() call with no arguments and no result.
 */
package mibetro.enterprise.shared.wo.offline.data.api

interface ApiPollProvider {
    suspend fun poll()
}
