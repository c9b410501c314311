/*
 * Declares suspending operations that read the tasks of one asset model and the corrective work
 * tasks of one procedure, and that remove asset model tasks.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.shared.wo.offline.domain.entity.AssetModelId
import mibetro.enterprise.shared.wo.offline.domain.entity.InputAssetTask
import mibetro.enterprise.shared.wo.offline.domain.entity.InputCorrectiveWorkTask
import mibetro.enterprise.shared.wo.offline.domain.entity.WoProcedureId

interface AssetTaskRepository {
    suspend fun fetchAssetTasks(assetModelId: AssetModelId): List<InputAssetTask>

    suspend fun removeAssetModelTasks(assetModelIds: List<AssetModelId>)

    /**
     * Takes no arguments, unlike removeAssetModelTasks, so the implementation alone decides which
     * tasks count as deleted.
     */
    suspend fun removeDeletedAssetModelTasks()

    suspend fun fetchCorrectiveWorkTasks(procedureId: WoProcedureId):
            List<InputCorrectiveWorkTask>
}
