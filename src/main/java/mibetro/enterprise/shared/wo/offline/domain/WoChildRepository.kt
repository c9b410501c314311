/*
 * Declares suspending queries that list integer ids tied to a work order by local id: asset and
 * asset model ids reached through its procedures, equipment and items, plus what
 * fetchWoWonProcedureIds returns.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.dataidentifier.core.WorkOrderId

interface WoChildRepository {
    suspend fun fetchWoProcedureAssetIds(woLocalId: WorkOrderId.Local): List<Int>
    suspend fun fetchWoProcedureAssetModelIds(woLocalId: WorkOrderId.Local): List<Int>
    suspend fun fetchWoEquipmentAssetIds(woLocalId: WorkOrderId.Local): List<Int>
    suspend fun fetchWoEquipmentAssetModelIds(woLocalId: WorkOrderId.Local): List<Int>
    suspend fun fetchWoItemAssetIds(woLocalId: WorkOrderId.Local): List<Int>
    suspend fun fetchWoItemAssetModelIds(woLocalId: WorkOrderId.Local): List<Int>
    suspend fun fetchWoWonProcedureIds(woLocalId: WorkOrderId.Local): List<Int>
}
