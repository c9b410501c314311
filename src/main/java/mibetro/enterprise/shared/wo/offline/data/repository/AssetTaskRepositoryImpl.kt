package mibetro.enterprise.shared.wo.offline.data.repository

import mibetro.enterprise.shared.wo.offline.data.database.AssetModelTaskDbProvider
import mibetro.enterprise.shared.wo.offline.data.database.CorrectiveWorkTaskDbProvider
import mibetro.enterprise.shared.wo.offline.data.database.DbAssetModelTask
import mibetro.enterprise.shared.wo.offline.data.database.DbCorrectiveWorkTask
import mibetro.enterprise.shared.wo.offline.domain.AssetTaskRepository
import mibetro.enterprise.shared.wo.offline.domain.entity.AssetModelId
import mibetro.enterprise.shared.wo.offline.domain.entity.InputAssetTask
import mibetro.enterprise.shared.wo.offline.domain.entity.InputCorrectiveWorkTask
import mibetro.enterprise.shared.wo.offline.domain.entity.WoProcedureId

internal class AssetTaskRepositoryImpl(
    private val assetModelTaskDbProvider: AssetModelTaskDbProvider,
    private val correctiveWorkTaskDbProvider: CorrectiveWorkTaskDbProvider,
) : AssetTaskRepository {

    override suspend fun fetchAssetTasks(assetModelId: AssetModelId): List<InputAssetTask> {
        val assetTasks = assetModelTaskDbProvider.fetchAssetsModelTasks(assetModelId.id)
        // Mapping keeps the order and count of the rows, so no rows gives an empty list.
        return assetTasks.map(DbAssetModelTask::toDomainEntity)
    }

    /**
     * Which rows count as deleted is decided inside the provider; this method only forwards the
     * call.
     */
    override suspend fun removeDeletedAssetModelTasks() {
        assetModelTaskDbProvider.removeDeletedAssetModelTasks()
    }

    override suspend fun removeAssetModelTasks(assetModelIds: List<AssetModelId>) {
        // Each id is converted in list order; an empty list is forwarded as an empty list.
        assetModelTaskDbProvider.removeAssetModelTasks(
            assetModelIds
                .map(AssetModelId::toDbEntity)
        )
    }

    override suspend fun fetchCorrectiveWorkTasks(procedureId: WoProcedureId):
            List<InputCorrectiveWorkTask> {
        val correctiveTasks = correctiveWorkTaskDbProvider.fetchCorrectiveWorkTasks(procedureId.id)
        return correctiveTasks.map(DbCorrectiveWorkTask::toDomainEntity)
    }

}
