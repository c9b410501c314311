/*
 * Declares suspend server calls that fetch referred entities by id list and that obtain or release
 * the offline lock on a Wo, both lock calls returning the updated lock.
 */
package mibetro.enterprise.shared.wo.offline.data.api

interface WoReferredEntitiesApiProvider {
    suspend fun loadWoReferredEntities(offlineBatchRequest: ApiWoReferredEntityIds): ApiWoReferredEntities

    suspend fun obtainWoOfflineLock(woServerId: Int): ApiWoOfflineLockUpdateResult

    suspend fun releaseWoOfflineLock(woServerId: Int): ApiWoOfflineLockUpdateResult
}
