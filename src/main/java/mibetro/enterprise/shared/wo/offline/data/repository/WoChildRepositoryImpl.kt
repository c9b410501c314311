/*
 * Collects ids linked to a work order's child records (items, procedures and equipment) by sending
 * each query to the matching database provider. Every method unwraps the local work order id to
 * its raw id before the call and returns the provider's result untransformed.
 */
package mibetro.enterprise.shared.wo.offline.data.repository

import mibetro.enterprise.database.workorder.data.WoProcedureDbProvider
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.shared.wo.offline.data.database.WoEquipmentDbProvider
import mibetro.enterprise.shared.wo.offline.data.database.WoItemDbProvider
import mibetro.enterprise.shared.wo.offline.domain.WoChildRepository

/**
 * Holds one provider for each child kind, and every query goes to exactly one of them.
 */
internal class WoChildRepositoryImpl(
    private val woItemDbProvider: WoItemDbProvider,
    private val woProcedureDbProvider: WoProcedureDbProvider,
    private val woEquipmentDbProvider: WoEquipmentDbProvider,
) : WoChildRepository {

    override suspend fun fetchWoItemAssetIds(woLocalId: WorkOrderId.Local) =
        woItemDbProvider.fetchAssetIds(woLocalId.id)

    override suspend fun fetchWoItemAssetModelIds(woLocalId: WorkOrderId.Local) =
        woItemDbProvider.fetchAssetModelIds(woLocalId.id)

    override suspend fun fetchWoProcedureAssetIds(woLocalId: WorkOrderId.Local) =
        woProcedureDbProvider.fetchAssetIds(woLocalId.id)

    override suspend fun fetchWoProcedureAssetModelIds(woLocalId: WorkOrderId.Local) =
        woProcedureDbProvider.fetchAssetModelIds(woLocalId.id)

    /**
     * Only the procedure provider is asked for won procedure ids; no item or equipment counterpart
     * exists here.
     */
    override suspend fun fetchWoWonProcedureIds(woLocalId: WorkOrderId.Local) =
        woProcedureDbProvider.fetchWonProcedureIds(woLocalId.id)

    override suspend fun fetchWoEquipmentAssetIds(woLocalId: WorkOrderId.Local) =
        woEquipmentDbProvider.fetchAssetIds(woLocalId.id)

    override suspend fun fetchWoEquipmentAssetModelIds(woLocalId: WorkOrderId.Local) =
        woEquipmentDbProvider.fetchAssetModelIds(woLocalId.id)
}
