/*
 * Contract for listing an asset model's tasks; a nullable selectedTaskId marks which returned task
 * is selected.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.shared.wo.offline.domain.entity.AssetModelId
import mibetro.enterprise.shared.wo.offline.domain.entity.AssetTaskId
import mibetro.enterprise.shared.wo.offline.domain.entity.OutputAssetTask

interface FetchAssetTasksUseCase {
    suspend operator fun invoke(
        assetModelId: AssetModelId,
        selectedTaskId: AssetTaskId?,
    ): List<OutputAssetTask>
}
