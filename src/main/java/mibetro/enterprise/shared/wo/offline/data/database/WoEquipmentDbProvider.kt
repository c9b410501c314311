/*
 * For a single woLocalId, reads the linked asset ids and asset model ids.
 */
package mibetro.enterprise.shared.wo.offline.data.database

interface WoEquipmentDbProvider {

    suspend fun fetchAssetIds(woLocalId: Int): List<Int>

    suspend fun fetchAssetModelIds(woLocalId: Int): List<Int>
}
