package mibetro.enterprise.shared.wo.offline.data.repository

import mibetro.enterprise.database.workorder.data.DbLockedWo
import mibetro.enterprise.database.workorder.data.DbWoOfflineMetadataDownloadStatus
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.shared.wo.offline.data.api.ApiAsset
import mibetro.enterprise.shared.wo.offline.data.api.ApiAssetModel
import mibetro.enterprise.shared.wo.offline.data.api.ApiAssetModelTask
import mibetro.enterprise.shared.wo.offline.data.api.ApiCorrectiveWorkTask
import mibetro.enterprise.shared.wo.offline.data.api.ApiWoReferredEntityIds
import mibetro.enterprise.shared.wo.offline.data.database.DbAsset
import mibetro.enterprise.shared.wo.offline.data.database.DbAssetModel
import mibetro.enterprise.shared.wo.offline.data.database.DbAssetModelTask
import mibetro.enterprise.shared.wo.offline.data.database.DbCorrectiveWorkTask
import mibetro.enterprise.shared.wo.offline.domain.entity.LockedWo
import mibetro.enterprise.shared.wo.offline.domain.entity.WoMetadataDownloadStatus
import mibetro.enterprise.shared.wo.offline.domain.entity.WoReferredEntityIds

/**
 * The server id becomes the stored row id, so the same server asset maps to one row.
 */
internal fun ApiAsset.toDbEntity(): DbAsset {
    return DbAsset(
        id = serverId,
        assetModelId = modelId,
        name = name,
        path = path
    )
}

internal fun ApiAssetModel.toDbEntity(): DbAssetModel {
    return DbAssetModel(
        id = serverId,
        typeId = typeId
    )
}

/**
 * The model id comes from the caller, not from the API task; a freshly downloaded task is never
 * marked for deletion.
 */
internal fun ApiAssetModelTask.toDbEntity(modelId: Int): DbAssetModelTask {
    return DbAssetModelTask(
        id = serverId,
        assetModelId = modelId,
        name = name,
        isDefaultTask = isDefaultTask,
        isToBeDeleted = false
    )
}

internal fun ApiCorrectiveWorkTask.toDbEntity(): DbCorrectiveWorkTask {
    return DbCorrectiveWorkTask(
        id = serverId,
        procedureId = procedureId,
        name = name
    )
}

/**
 * Only the raw ids are sent; order and duplicates are kept as given.
 */
internal fun WoReferredEntityIds.toApiEntity(): ApiWoReferredEntityIds {
    return ApiWoReferredEntityIds(
        assetIds = assetIds.map { it.id },
        assetModelIds = assetModelIds.map { it.id },
        wonProcedureIds = wonProcedureIds.map { it.id }
    )
}

internal fun WoMetadataDownloadStatus.toDbEntity():
        DbWoOfflineMetadataDownloadStatus {
    // No else branch, so a new status value will not compile until it is mapped here.
    return when (this) {
        WoMetadataDownloadStatus.InSync -> DbWoOfflineMetadataDownloadStatus.InSync
        WoMetadataDownloadStatus.OutOfSync -> DbWoOfflineMetadataDownloadStatus.OutOfSync
    }
}

/**
 * checkNotNull throws IllegalStateException when the lock converts to null, so only pass rows that
 * hold an offline lock.
 */
internal fun DbLockedWo.toDomainEntity(): LockedWo {
    return LockedWo(
        id = WorkOrderId.Server(serverId),
        offlineLock = checkNotNull(this.offlineLock.toDomainEntity())
    )
}
