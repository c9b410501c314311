/*
 * Declares a suspend call that loads details for the Wo with the given server id.
 */
package mibetro.enterprise.shared.wo.offline.data.api

interface WoApiProvider {
    suspend fun loadWoDetails(woServerId: Int)
}
