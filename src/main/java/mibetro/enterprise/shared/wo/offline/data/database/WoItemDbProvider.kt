/*
 * For a single woLocalId, reads the asset ids and asset model ids linked to Wo items.
 */
package mibetro.enterprise.shared.wo.offline.data.database

interface WoItemDbProvider {

    suspend fun fetchAssetIds(woLocalId: Int): List<Int>

    suspend fun fetchAssetModelIds(woLocalId: Int): List<Int>
}
